/*
 * Plain mutable TableColumn: every getter returns what its setter last stored, with no checks or
 * conversions.
 */
package com.vellalin.jdbc.api.model;

/**
 * Mutable column description, filled by the metadata readers from the database catalog.
 */
public class DefaultTableColumn implements TableColumn {

	private String name;

	private String comment;

	private String type;

	/**
	 * An Integer flag, not a boolean, so it reads as null until a reader sets it; required works
	 * the same way.
	 */
	private Integer primary;

	/**
	 * length and decimal are primitives, so an unset value reads as 0 rather than null, and a 0
	 * cannot be told apart from a missing one.
	 */
	private int length;

	private int decimal;

	private Integer required;

	private String defaultValue;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * The ColumnType key (varchar, clob, number or date).
	 */
	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public Integer getPrimary() {
		return primary;
	}

	public void setPrimary(Integer primary) {
		this.primary = primary;
	}

	@Override
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	@Override
	public int getDecimal() {
		return decimal;
	}

	public void setDecimal(int decimal) {
		this.decimal = decimal;
	}

	@Override
	public Integer getRequired() {
		return required;
	}

	public void setRequired(Integer required) {
		this.required = required;
	}

	@Override
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
