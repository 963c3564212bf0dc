/*
 * Stand-in for the platform's system module (not part of this service): one data dictionary item.
 */
package com.vellalin.sys.api.dto;

/**
 * A dictionary item: its code and display name.
 */
public class DataDictDTO {

	private String code;

	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
