package com.vellalin.biz.view.design.entity;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * Kind of an element of a form design; the templates switch on the key.
 */
public enum AbTypes implements IEnumEqual {
	COLUMN("column", "字段"),
	GROUP("group", "分组"),
	SUBTABLE("subtable", "子表"),
	SUBTABLE_DIALOG("subtableDialog", "弹窗子表"),
	TABS("tabs", "标签页"),
	TAB_PANE("tabPane", "标签页面板"),
	TITLE("title", "标题"),
	DIVIDER("divider", "分割线"),
	ALERT("alert", "提示");

	private final String key;
	private final String desc;

	AbTypes(String key, String desc) {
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
