package com.vellalin.biz.object.manager;

import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.biz.api.constant.BizPermissionType;
import com.vellalin.biz.object.entity.BizPermission;

import java.util.Map;

public interface BizPermissionManager extends AbBaseManager<BizPermission> {

	/**
	 * Looks up the permission stored for one type and value pair.
	 */
	BizPermission get(String type, String value);


	/**
	 * 根据数据模板获取初始化权限信息
	 * @param boCodes 数据对象code
	 * @param type 权限类型
	 * @param value 所属值
	 * @return 业务对象权限
	 */
	BizPermission getByBo(String boCodes, BizPermissionType type, String value);

	/**
	 * 计算权限结果
	 * @param permission 权限数据
	 */
	void calculate(BizPermission permission);

	/**
	 * 计算权限结果，并按数据模型、表、字段输出结果
	 * @param permission 业务权限
	 * @param bizPermissionVo 字段权限结果
	 * @param dbPermissionVo 表权限结果
	 * @param readOnly 是否只读
	 */
	void calculate(BizPermission permission, Map<String, Object> bizPermissionVo, Map<String, Object> dbPermissionVo, boolean readOnly);

	/**
	 * Updates when a record with the same id, or else the same type and value, exists, and returns
	 * the id.
	 */
	String save(BizPermission permission);
}
