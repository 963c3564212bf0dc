package com.vellalin.biz.view.manager.impl;

import com.vellalin.base.manager.impl.AbBaseManagerImpl;
import com.vellalin.biz.view.entity.BizWordTemplate;
import com.vellalin.biz.view.manager.BizWordTemplateManager;

import org.springframework.stereotype.Service;

/**
 *<pre>
 * 描述：WORD模板 方法实现层
 * </pre>
 */
@Service("bizWordTemplateManager")
public class BizWordTemplateManagerImpl extends AbBaseManagerImpl<BizWordTemplate> implements BizWordTemplateManager {

}
