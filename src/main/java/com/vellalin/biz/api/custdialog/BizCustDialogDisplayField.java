/*
 * Serializable bean of two strings, a column name and its label; nothing is checked or defaulted,
 * so each getter returns what was last set, or null.
 */
package com.vellalin.biz.api.custdialog;

import java.io.Serializable;

/**
 * A column a list dialog shows.
 */
public class BizCustDialogDisplayField implements Serializable {
	private static final long serialVersionUID = 1L;

	private String columnName;
	private String showName;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}
}
