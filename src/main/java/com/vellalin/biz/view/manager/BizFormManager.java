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
	 * @return BizForm
	 */
	BizForm getByDesignCode(String formDesignCode, BizFormType formType);

	/**
	 * 获取表单的数据
	 * @param formKey 表单formkey
	 * @param dataId 表名主键ID
	 * @param isReadOnly 是否只读
	 * @param permissionType 权限类型
	 * @param permissionValue 权限值
	 * @return BizFormDataVO
	 */
	BizFormDataVO getData(String formKey, String dataId, boolean isReadOnly, BizPermissionType permissionType, String permissionValue);

	/**
	 * 保存主表数据
	 * @param dataJson 保存的数据
	 * @return result
	 */
	Map<String, Object> saveData(Map<String, Object> dataJson, BizPermissionType permissionType, String permissionValue);

	/**
	 * 主表加载子表
	 * @param dataJson 主表数据
	 * @param boCode 业务对象编码
	 * @param tableCode 加载的子表编码
	 * @param permissionType 权限类型
	 * @param permissionValue 权限值
	 * @return result
	 */
	Map<String, Object> loadChildren(Map<String, Object> dataJson, String boCode, String tableCode, String permissionType, String permissionValue);

	/**
	 * 根据设计code删除表单
	 */
	void removeByDesignCode(String designCode );

}
