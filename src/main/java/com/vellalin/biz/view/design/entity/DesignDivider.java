package com.vellalin.biz.view.design.entity;

/**
 * Divider line of a form design; its settings stay in the json.
 */
public class DesignDivider extends DesignCommon {

	@Override
	public String getAbType() {
		return AbTypes.DIVIDER.getKey();
	}
}
