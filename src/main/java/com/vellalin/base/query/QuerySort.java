package com.vellalin.base.query;

import java.io.Serializable;

/**
 * One sort: a column and its direction.
 */
public class QuerySort implements Serializable {

	private static final long serialVersionUID = 1L;

	private String column;

	private Boolean asc;

	public QuerySort() {
	}

	public QuerySort(String column, boolean asc) {
		this.column = column;
		this.asc = asc;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	/**
	 * True for ascending, false for descending.
	 */
	public Boolean getAsc() {
		return asc;
	}

	public void setAsc(Boolean asc) {
		this.asc = asc;
	}
}
