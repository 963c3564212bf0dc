/*
 * Carries one form to its view: the BizForm, its data map, defaults for new rows, field and
 * sub-table permission maps, and a permission type with its value. It only holds values; the code
 * that builds it fills every map.
 */
package com.vellalin.biz.view.entity.vo;

import com.vellalin.biz.api.constant.BizPermissionType;
import com.vellalin.biz.api.form.IBizFormDataVO;
import com.vellalin.biz.view.entity.BizForm;

import java.util.HashMap;
import java.util.Map;

/**
 * A form with its data keyed by business object code, the defaults for new rows, and the column
 * and table permissions; the generated html binds these names.
 */
public class BizFormDataVO implements IBizFormDataVO {

	private BizForm bizForm;

	/**
	 * Unlike the three maps below it, this starts null, so readers must handle a missing data map.
	 */
	private Map<String, Object> data;

	/**
	 * Starts as an empty HashMap so callers can put entries directly; passing null to its setter
	 * undoes that, and the same holds for both permission maps.
	 */
	private Map<String, Object> initData = new HashMap<>();

	private Map<String, Object> permission = new HashMap<>();

	private Map<String, Object> tablePermission = new HashMap<>();

	/**
	 * This and permissionValue both start null and are set separately from the maps.
	 */
	private BizPermissionType permissionType;

	private String permissionValue;

	public BizForm getBizForm() {
		return bizForm;
	}

	public void setBizForm(BizForm bizForm) {
		this.bizForm = bizForm;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public Map<String, Object> getInitData() {
		return initData;
	}

	public void setInitData(Map<String, Object> initData) {
		this.initData = initData;
	}

	public Map<String, Object> getPermission() {
		return permission;
	}

	public void setPermission(Map<String, Object> permission) {
		this.permission = permission;
	}

	public Map<String, Object> getTablePermission() {
		return tablePermission;
	}

	public void setTablePermission(Map<String, Object> tablePermission) {
		this.tablePermission = tablePermission;
	}

	public BizPermissionType getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(BizPermissionType permissionType) {
		this.permissionType = permissionType;
	}

	public String getPermissionValue() {
		return permissionValue;
	}

	public void setPermissionValue(String permissionValue) {
		this.permissionValue = permissionValue;
	}
}
