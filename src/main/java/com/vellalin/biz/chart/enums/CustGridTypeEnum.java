package com.vellalin.biz.chart.enums;

/**
 * Grid types (BizCustGrid.gridType) that change how the grid is queried.
 */
public enum CustGridTypeEnum {
	/**
	 * 应用列表: joined with the process tables for the mobile app
	 */
	APPLICATION("application", "应用列表");

	private final String type;
	private final String desc;

	CustGridTypeEnum(String type, String desc) {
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
