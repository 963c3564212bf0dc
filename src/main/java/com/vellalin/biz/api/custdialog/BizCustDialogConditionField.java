package com.vellalin.biz.api.custdialog;

import java.io.Serializable;

/**
 * A query condition of a dialog: column, condition key (ConditionType), value type
 * (BizConstants BIZ_VARCHAR/BIZ_NUMBER/BIZ_DATE), value source and value.
 */
public class BizCustDialogConditionField implements Serializable {
	private static final long serialVersionUID = 1L;

	private String columnName;
	private String showName;
	private String condition;
	private String dbType;
	private String valueSource;
	private Value value = new Value();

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

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getValueSource() {
		return valueSource;
	}

	public void setValueSource(String valueSource) {
		this.valueSource = valueSource;
	}

	/**
	 * Never null: callers read the text without a check.
	 */
	public Value getValue() {
		return value;
	}

	public void setValue(Value value) {
		this.value = value == null ? new Value() : value;
	}

	/**
	 * The configured value of a condition.
	 */
	public static class Value implements Serializable {
		private static final long serialVersionUID = 1L;

		private String text;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
