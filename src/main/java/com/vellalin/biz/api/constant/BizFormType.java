package com.vellalin.biz.api.constant;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * Kind of a generated form; the key ends the form code (design code, "_", key).
 */
public enum BizFormType implements IEnumEqual {
	PC("pc", "PC端"),
	MOBILE("mobile", "移动端");

	private final String key;
	private final String desc;

	BizFormType(String key, String desc) {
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
