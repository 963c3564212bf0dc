package com.vellalin.biz.api.object;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * Where the value of a child table's key column comes from: a fixed value, a field of the parent
 * row, or (the other way round) a child field copied into the parent row.
 */
public enum BizObjectRelFkType implements IEnumEqual {
	FIXED_VALUE("fixedValue", "固定值"),
	PARENT_FIELD("parentField", "父表字段"),
	CHILD_FIELD("childField", "子表字段");

	private final String key;
	private final String desc;

	BizObjectRelFkType(String key, String desc) {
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
