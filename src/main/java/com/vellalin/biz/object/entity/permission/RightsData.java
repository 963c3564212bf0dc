package com.vellalin.biz.object.entity.permission;

import java.io.Serializable;

/**
 * One rights rule: its RightsDataType key, a description, and its data (a list of {id} maps for
 * users, orgs, roles and posts, or a script).
 */
public class RightsData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** RightsDataType key */
	private String type;

	/** 描述 */
	private String desc;

	/** 数据 */
	private Object data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
