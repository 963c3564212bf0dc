package com.vellalin.biz.api.constant;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * How a design gets its business object: generated from the design (DIYBO); any other mode uses the
 * existing object named by boCode.
 */
public enum BizFormDesignMode implements IEnumEqual {
	DIYBO("diyBo", "自定义业务对象");

	private final String key;
	private final String desc;

	BizFormDesignMode(String key, String desc) {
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
