package com.vellalin.biz.api.entity.dto;

import java.io.Serializable;

/**
 * A business permission as other modules pass it: its type, the value it belongs to and its
 * configuration as JSON.
 */
public class BizPermissionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	/** BizPermissionType key */
	private String type;

	/** form code, or flow key plus node */
	private String value;

	/** JSON of the business object permissions */
	private String config;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}
}
