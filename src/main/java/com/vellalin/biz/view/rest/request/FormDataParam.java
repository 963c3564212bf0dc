/*
 * Request body pairing a form code with a data map; bean validation rejects a null or empty code
 * and a null or empty map, and the accessors only store and return them.
 */
package com.vellalin.biz.view.rest.request;

import java.util.Map;

import javax.validation.constraints.NotEmpty;

/**
 * 表单数据查询参数对象
 */
public class FormDataParam {

	@NotEmpty(message = "请求时formCode不能为空")
	private String formCode;
	
	@NotEmpty(message = "请求时data不能为空")
	private Map<String, Object> data;

	public String getFormCode() {
		return formCode;
	}

	public void setFormCode(String formCode) {
		this.formCode = formCode;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}
	
}
