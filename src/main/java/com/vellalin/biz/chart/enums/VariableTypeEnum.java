package com.vellalin.biz.chart.enums;

/**
 * Kinds of a grid condition's parameter (SqlConditionVO.paramType).
 */
public enum VariableTypeEnum {
	/**
	 * freemarker模板参数: the value goes into the SQL template instead of a filter
	 */
	FREEMARKER_PARAMS("freemarker", "freemarker参数");

	private final String type;
	private final String desc;

	VariableTypeEnum(String type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}
}
