package com.vellalin.biz.api.constant;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * Who a rights rule names. The org, role and post keys equal the group types of the org directory.
 */
public enum RightsDataType implements IEnumEqual {
	EVERYONE("everyone", "所有人"),
	NODE("none", "无"),
	USER("user", "用户"),
	ORG("org", "组织"),
	ROLE("role", "角色"),
	POST("post", "岗位"),
	SCRIPT("script", "脚本");

	private final String key;
	private final String desc;

	RightsDataType(String key, String desc) {
		this.key = key;
		this.desc = desc;
	}

	@Override
	public String getKey() {
		return key;
	}

	public String getDesc() {
		return desc;
	}
}
