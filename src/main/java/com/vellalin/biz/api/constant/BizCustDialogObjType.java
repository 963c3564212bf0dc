package com.vellalin.biz.api.constant;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * The kind of database object a custom dialog or a table search reads: a table or a view.
 */
public enum BizCustDialogObjType implements IEnumEqual {
	TABLE("table", "表"),
	VIEW("view", "视图");

	private final String key;
	private final String desc;

	BizCustDialogObjType(String key, String desc) {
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
