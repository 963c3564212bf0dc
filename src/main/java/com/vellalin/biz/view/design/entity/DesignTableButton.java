package com.vellalin.biz.view.design.entity;

/**
 * Button of a subtable: "dialog" opens a custom dialog with ctrDialogConfig, "js" runs js.
 */
public class DesignTableButton {

	private String key;

	private String name;

	private String js;

	private Object ctrDialogConfig;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJs() {
		return js;
	}

	public void setJs(String js) {
		this.js = js;
	}

	public Object getCtrDialogConfig() {
		return ctrDialogConfig;
	}

	public void setCtrDialogConfig(Object ctrDialogConfig) {
		this.ctrDialogConfig = ctrDialogConfig;
	}
}
