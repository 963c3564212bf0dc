/*
 * Spring service registered as bizPatternManager; all BizPattern persistence comes from
 * AbBaseManagerImpl.
 */
package com.vellalin.biz.object.manager.impl;

import com.vellalin.base.manager.impl.AbBaseManagerImpl;
import com.vellalin.biz.object.entity.BizPattern;
import com.vellalin.biz.object.manager.BizPatternManager;

import org.springframework.stereotype.Service;

@Service("bizPatternManager")
public class BizPatternManagerImpl extends AbBaseManagerImpl<BizPattern> implements BizPatternManager {
}
