package com.vellalin.biz.chart.enums;

/**
 * Sort direction of a grid column.
 */
public enum Direction {
	/** 升序 */
	ASC,
	/** 降序 */
	DESC
}
