package com.vellalin.biz.api.constant;

import com.fasterxml.jackson.annotation.JsonValue;
import com.vellalin.base.common.enums.IEnumEqual;

/**
 * What a business permission belongs to: a form, a flow, or a node of a flow.
 */
public enum BizPermissionType implements IEnumEqual {
	FORM("form", "表单"),
	FLOW("flow", "流程"),
	FLOW_NODE("flowNode", "流程节点");

	private final String key;
	private final String desc;

	BizPermissionType(String key, String desc) {
		this.key = key;
		this.desc = desc;
	}

	/** JSON carries the key, the value that getByKey reads back (loadChildren's permissionType). */
	@JsonValue
	@Override
	public String getKey() {
		return key;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns the type with this key, or null for a null or unknown key.
	 */
	public static BizPermissionType getByKey(String key) {
		for (BizPermissionType type : values()) {
			if (type.equalsWithKey(key)) {
				return type;
			}
		}
		return null;
	}
}
