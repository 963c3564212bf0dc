/*
 * Serializable value object pairing a field name with its description; the two-argument
 * constructor fills both at once, while the no-argument one leaves both null for setters or a
 * deserializer to fill.
 */
package com.vellalin.biz.api.entity;

import java.io.Serializable;

/**
 * A field a chart data source offers: its name and its description.
 */
public class BizFieldtVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fieldName;
	private String fieldDesc;

	public BizFieldtVO() {
	}

	public BizFieldtVO(String fieldName, String fieldDesc) {
		this.fieldName = fieldName;
		this.fieldDesc = fieldDesc;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldDesc() {
		return fieldDesc;
	}

	public void setFieldDesc(String fieldDesc) {
		this.fieldDesc = fieldDesc;
	}
}
