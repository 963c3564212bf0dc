/*
 * Serializable bean of three strings tying a source column to the name its value is returned
 * under, plus a label; nothing is checked or defaulted, so every unset value stays null.
 */
package com.vellalin.biz.api.custdialog;

import java.io.Serializable;

/**
 * A column a dialog returns to its caller, under the return name.
 */
public class BizCustDialogReturnField implements Serializable {
	private static final long serialVersionUID = 1L;

	private String columnName;
	private String returnName;
	private String showName;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getReturnName() {
		return returnName;
	}

	public void setReturnName(String returnName) {
		this.returnName = returnName;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}
}
