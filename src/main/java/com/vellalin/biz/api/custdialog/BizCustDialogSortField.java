package com.vellalin.biz.api.custdialog;

import java.io.Serializable;

/**
 * A sort a dialog applies; sortType "asc" in any case is ascending, anything else descending.
 */
public class BizCustDialogSortField implements Serializable {
	private static final long serialVersionUID = 1L;

	private String columnName;
	private String sortType;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
}
