package com.vellalin.biz.api.constant;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * State of a generated form: as generated from its design, or edited by hand.
 */
public enum BizFormStatus implements IEnumEqual {
	DESIGN("design", "设计生成"),
	CHANGE("change", "手动修改");

	private final String key;
	private final String desc;

	BizFormStatus(String key, String desc) {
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
