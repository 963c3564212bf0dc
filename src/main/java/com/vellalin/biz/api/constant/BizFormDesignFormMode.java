package com.vellalin.biz.api.constant;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * Which forms a design generates: PC only, mobile only, both from one json (COMPATE) or both
 * from separate jsons (BOTH).
 */
public enum BizFormDesignFormMode implements IEnumEqual {
	PC("pc", "PC端"),
	MOBILE("mobile", "移动端"),
	COMPATE("compate", "PC与移动端共用"),
	BOTH("both", "PC与移动端分别设计");

	private final String key;
	private final String desc;

	BizFormDesignFormMode(String key, String desc) {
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
