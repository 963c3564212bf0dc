/*
 * Request body carrying a data map plus a bo code, table code, permission type and permission
 * value, each checked by bean validation. The getters and setters only store and return the
 * fields, so nothing is checked until a validator runs on the object.
 */
package com.vellalin.biz.view.rest.request;

import java.util.Map;

import javax.validation.constraints.NotEmpty;

/**
 * 判断是否有数据权限查询参数对象
 */
public class DataPermissionParam {

	@NotEmpty(message = "请求时data不能为空")
	private Map<String, Object> data;
	
	@NotEmpty(message = "请求时boCode不能为空")
	private String boCode;

	@NotEmpty(message = "请求时tableCode不能为空")
	private String tableCode;

	@NotEmpty(message = "请求时permissionType不能为空")
	private String permissionType;

	@NotEmpty(message = "请求时permissionValue不能为空")
	private String permissionValue;

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	public String getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}

	public String getPermissionValue() {
		return permissionValue;
	}

	public void setPermissionValue(String permissionValue) {
		this.permissionValue = permissionValue;
	}
}
