/*
 * Pairs each custom dialog style with a text key and a display description. LIST's key, "list",
 * equals BizConstants.BIZ_TYPE, the style that may be paged.
 */
package com.vellalin.biz.api.constant;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * Display style of a custom dialog.
 */
public enum BizCustDialogStyle implements IEnumEqual {
	LIST("list", "列表"),
	TREE("tree", "树形");

	private final String key;
	private final String desc;

	BizCustDialogStyle(String key, String desc) {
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
