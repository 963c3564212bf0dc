package com.vellalin.biz.view.form;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vellalin.ServiceTestSupport;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared steps of the form tests: the design fixture and a generated form.
 */
abstract class FormTestSupport extends ServiceTestSupport {

	/** The design fixture under the given code: controls, a group, tabs and a subtable. */
	ObjectNode design(String code) throws Exception {
		try (InputStream in = getClass().getResourceAsStream("/form/design.json")) {
			ObjectNode json = (ObjectNode) objectMapper.readTree(in);
			json.put("code", code);
			return json;
		}
	}

	/** Generates the forms of the design through the endpoint and returns the save result. */
	JsonNode createForm(ObjectNode json) throws Exception {
		Map<String, Object> dto = new HashMap<>();
		dto.put("json", json);
		return ok(post("bizFormDesign/createForm", dto));
	}

	/** The built-in templates are loaded once per context; createForm needs them. */
	void initTemplates() throws Exception {
		ok(get("bizFormTemplate/initTemplate"));
	}
}
