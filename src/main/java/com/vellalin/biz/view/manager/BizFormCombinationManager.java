package com.vellalin.biz.view.manager;

import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.biz.view.entity.BizFormCombination;

import java.util.Map;

/**
 * 组合表单查询 管理器
 * 
 */
public interface BizFormCombinationManager extends AbBaseManager<BizFormCombination> {

	/**
	 * 获取组合表单设计数据
	 * 
	 * @param formCode
	 * @param params
	 * @return
	 */
	BizFormCombination getDesign(String formCode, Map<String, Object> params);

	/**
	 * 刷新表单sql
	 * 
	 * @param formCode
	 * @param params
	 * @return
	 */
	Map<String, Object> frashSqlParam(String formCode, Map<String, Object> params);

}
