package com.vellalin.biz.chart.enums;

/**
 * Show types of a grid condition (SqlConditionVO.showType) that keep it out of the query. They are
 * Strings so that they compare with the stored text.
 */
public final class QueryFieldShowType {

	/** 禁用 */
	public static final String DISABLE = "disable";

	/** 移除 */
	public static final String REMOVE = "remove";

	private QueryFieldShowType() {
	}
}
