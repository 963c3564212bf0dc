package com.vellalin.biz.object.entity;

import com.vellalin.biz.api.object.BizObjectRelFkType;

import java.io.Serializable;

/**
 * One key of a relation: the child column (from) gets a fixed value, or the value of a parent
 * column, or (CHILD_FIELD) gives its value to a parent column; value is that constant or column code.
 */
public class BizObjectRelFk implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 子表字段编码 */
	private String from;

	/** BizObjectRelFkType key */
	private String type;

	/** 父表字段编码或固定值 */
	private String value;

	public BizObjectRelFk() {
	}

	public BizObjectRelFk(String from, BizObjectRelFkType type, String value) {
		this.from = from;
		this.type = type.getKey();
		this.value = value;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
