package com.vellalin.biz.view.manager;

import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.biz.api.constant.BizFormType;
import com.vellalin.biz.api.constant.BizPermissionType;
import com.vellalin.biz.view.entity.BizForm;
import com.vellalin.biz.view.entity.vo.BizFormDataVO;

import java.util.Map;

/**
 * 表单 管理器
 * 
 */
public interface BizFormManager extends AbBaseManager<BizForm> {
	/**
	 * 获取表包名和表名
	 * @param formKey
	 * @return
	 */
    Map<String,String> getTableNameByFormKey(String formKey);

	/**
	 * 根据code获取对象
	 * @param code
	 * @return
	 */
	@Override
	BizForm getByCode(String code);

	/**
	 * 根据设计Code获取表单
	 * @param formDesignCode 表单设计code
	 * @return BieForm
	 */
	BizForm getByDesignCode(String formDesignCode, BizFormType formType);

	/**
	 * 获取表单的数据
	 * @param formKey 表单formkey
	 * @param dataId 表名主键ID
	 * @param outputSql 是否输出sql
	 * @param disModel 字段权限 disable 数据权限是否禁用，ro 只读，hidden 是否隐藏
	 * @return BizFormDataVO
	 */
	BizFormDataVO getData(String formKey, String dataId, boolean outputSql, BizPermissionType disModel, String procInstId);

	/**
	 * 保存主表数据
	 * @param dataJson 保存的数据
	 * @return result
	 */
	Map<String, Object> saveData(Map<String, Object> dataJson, BizPermissionType disModel, String procInstId);

	/**
	 * 主表加载子表
	 * @param dataJson 主表数据
	 * @param formKey formKey
	 * @param children 加载的字表表名
	 * @param pkName 主键字段名
	 * @param mainTableId 主表Id
	 * @return result
	 */
	Map<String, Object> loadChildren(Map<String, Object> dataJson, String formKey, String children, String pkName, String mainTableId);

	/**
	 * 根据设计code删除表单
	 */
	void removeByDesignCode(String designCode );

}
