/*
 * Pairs each kind of chart data source with a text key and a display description, in Chinese.
 */
package com.vellalin.biz.api.constant;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * Kinds of chart data sources, one BizViewChartApi each.
 */
public enum BizCustChartsDataType implements IEnumEqual {
	CUST_DIALOG("custDialog", "自定义对话框"),
	CUST_GRID("custGrid", "自定义列表");

	private final String key;
	private final String desc;

	BizCustChartsDataType(String key, String desc) {
		this.key = key;
		this.desc = desc;
	}

	/**
	 * The key matches the service type a chart source reports, e.g. "custGrid".
	 */
	@Override
	public String getKey() {
		return key;
	}

	public String getDesc() {
		return desc;
	}
}
