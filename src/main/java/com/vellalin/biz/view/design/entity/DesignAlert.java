package com.vellalin.biz.view.design.entity;

/**
 * Alert text of a form design; its settings stay in the json.
 */
public class DesignAlert extends DesignCommon {

	@Override
	public String getAbType() {
		return AbTypes.ALERT.getKey();
	}
}
