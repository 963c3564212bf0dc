package com.vellalin.biz.api.constant;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * Control type of a form design column; the key is the column's "type" in the design json, and
 * each type has one control parser.
 */
public enum BizColumnCtrlType implements IEnumEqual {
	ONETEXT("onetext", "单行文本"),
	MULTITEXT("multitext", "多行文本"),
	NUMBER("number", "数字"),
	DATE("date", "日期"),
	DATE_RANGE("dateRange", "日期范围"),
	DATE_MULTI("dateMulti", "多日期"),
	SELECT("select", "下拉框"),
	MULTISELECT("multiselect", "多选下拉框"),
	CHECKBOX("checkbox", "复选框"),
	RADIO("radio", "单选框"),
	SWITCH("switch", "开关"),
	RATE("rate", "评分"),
	EDITOR("editor", "富文本"),
	FILE("file", "附件"),
	SERIALNO("serialNo", "流水号"),
	SIGNATURE("signature", "签名"),
	SN("sn", "序号"),
	FLOWQUOTE("flowquote", "流程引用"),
	REGION("region", "地区"),
	TREE_SELECT("treeSelect", "树形下拉"),
	CASCADE_SELECT("cascadeSelect", "级联下拉"),
	DYNAMIC_SELECT("dynamicSelect", "动态下拉"),
	CUSTOM_DIALOG("customDialog", "自定义对话框"),
	DATA_SELECT("dataSelect", "数据选择器"),
	ORG_SELECT("orgSelect", "组织选择器"),
	POST_SELECT("postSelect", "岗位选择器"),
	ROLE_SELECT("roleSelect", "角色选择器"),
	USER_SELECT("userSelect", "用户选择器"),
	ONLINE_DOC("onlineDoc", "在线文档");

	private final String key;
	private final String desc;

	BizColumnCtrlType(String key, String desc) {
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

	/**
	 * Returns the type with this key, or null for a null or unknown key.
	 */
	public static BizColumnCtrlType getByKey(String key) {
		for (BizColumnCtrlType type : values()) {
			if (type.equalsWithKey(key)) {
				return type;
			}
		}
		return null;
	}
}
