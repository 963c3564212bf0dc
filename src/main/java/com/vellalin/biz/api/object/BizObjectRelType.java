package com.vellalin.biz.api.object;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * How a table of a business object relates to its parent table.
 */
public enum BizObjectRelType implements IEnumEqual {
	MAIN("main", "主表"),
	ONE_TO_ONE("oneToOne", "一对一"),
	ONE_TO_MANY("oneToMany", "一对多");

	private final String key;
	private final String desc;

	BizObjectRelType(String key, String desc) {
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
