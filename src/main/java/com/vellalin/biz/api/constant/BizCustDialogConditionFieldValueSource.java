package com.vellalin.biz.api.constant;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * Where the value of a custom dialog condition comes from.
 */
public enum BizCustDialogConditionFieldValueSource implements IEnumEqual {
	FIXED_VALUE("fixedValue", "固定值");

	private final String key;
	private final String desc;

	BizCustDialogConditionFieldValueSource(String key, String desc) {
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
