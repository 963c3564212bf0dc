package com.vellalin.biz.api.entity.dto;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A form design as the designer sends it: the design json, and the mobile json when the PC and
 * mobile forms are designed apart.
 */
public class BizFormDesignDTO {

	private JsonNode json;

	private JsonNode mbJson;

	public JsonNode getJson() {
		return json;
	}

	public void setJson(JsonNode json) {
		this.json = json;
	}

	public JsonNode getMbJson() {
		return mbJson;
	}

	public void setMbJson(JsonNode mbJson) {
		this.mbJson = mbJson;
	}
}
