package com.vellalin.biz.view.entity.vo;

/**
 * A parameter of a combination form: its name and its value or ${...} token.
 */
public class Param {

	private String name;

	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
