/*
 * Manager contract for BizPattern that adds nothing beyond AbBaseManager.
 */
package com.vellalin.biz.object.manager;

import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.biz.object.entity.BizPattern;

public interface BizPatternManager extends AbBaseManager<BizPattern> {
}
