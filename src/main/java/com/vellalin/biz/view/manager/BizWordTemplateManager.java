package com.vellalin.biz.view.manager;

import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.biz.view.entity.BizWordTemplate;

/**
 * Word模板管理器
 * 
 */
public interface BizWordTemplateManager extends AbBaseManager<BizWordTemplate> {

}
