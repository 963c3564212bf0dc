package com.vellalin.biz.chart.entity.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of grid rows and the total number of rows.
 */
public class SqlViewDataVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Rows keyed by field name */
	private List<Map<String, Object>> list;

	/** Total rows; 0 for an empty result */
	private long count;

	public List<Map<String, Object>> getList() {
		return list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
}
