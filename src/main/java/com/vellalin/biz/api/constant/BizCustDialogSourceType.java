package com.vellalin.biz.api.constant;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * Where a custom dialog reads its data; one CustDialogService per key.
 */
public enum BizCustDialogSourceType implements IEnumEqual {
	DATABASE("database", "数据库"),
	HTTP("http", "HTTP接口"),
	INTERFACE("interface", "Bean方法");

	private final String key;
	private final String desc;

	BizCustDialogSourceType(String key, String desc) {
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
