package com.vellalin.biz.view.design.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

/**
 * An element of a form design: its code, label, the json it was read from and the element that
 * holds it.
 */
public abstract class DesignCommon {

	private String code;

	private String label;

	/** The element's own json, as a map, for the keys the parsers read. */
	@JsonIgnore
	private Map<String, Object> json;

	/** The group, tab pane or design json holding this element. */
	@JsonIgnore
	private Object parent;

	/** True for elements that hold other elements. */
	private boolean group;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@JsonIgnore
	public Map<String, Object> getJson() {
		return json;
	}

	@JsonIgnore
	public void setJson(Map<String, Object> json) {
		this.json = json;
	}

	@JsonIgnore
	public Object getParent() {
		return parent;
	}

	@JsonIgnore
	public void setParent(Object parent) {
		this.parent = parent;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	/**
	 * The key of this element's AbTypes.
	 */
	public abstract String getAbType();
}
