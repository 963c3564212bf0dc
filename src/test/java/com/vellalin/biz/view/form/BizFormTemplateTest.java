/*
 * Loads the built-in form templates twice and lists the editable ones, expecting three rows
 * without html, so the second load adds no duplicates. Then it saves an own template, checks that
 * the same name and then the same code are each refused, reads it back with its html, removes it
 * and finds the list empty.
 */
package com.vellalin.biz.view.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Form templates: loading the built-in ones, list without html, save with its unique checks, get
 * and remove.
 */
class BizFormTemplateTest extends FormTestSupport {

	@Test
	void builtInAndOwnTemplates() throws Exception {
		initTemplates();
		initTemplates();
		Map<String, Object> query = new HashMap<>();
		query.put("queryParam", Map.of("editable$NEQ", 0));
		query.put("pageSize", 50);
		JsonNode rows = ok(post("bizFormTemplate/listJson", query)).path("rows");
		assertEquals(3, rows.size(), rows::toString);
		rows.forEach(r -> assertTrue(r.path("html").isNull() || r.path("html").isMissingNode()));

		String code = unique("fmt");
		Map<String, Object> template = new HashMap<>();
		template.put("code", code);
		template.put("name", "模板" + code);
		template.put("formType", "pc");
		template.put("html", "<div>${json.column}</div>");
		template.put("editable", 1);
		ok(post("bizFormTemplate/saveOrUpdate", template));
		// The first repeat collides on name; after the name changes, the repeat collides on code,
		// and each message names the field that was checked.
		String nameTaken = refused(post("bizFormTemplate/saveOrUpdate", template));
		template.put("name", "另一个" + code);
		String codeTaken = refused(post("bizFormTemplate/saveOrUpdate", template));
		assertTrue(nameTaken.contains("name"), nameTaken);
		assertTrue(codeTaken.contains("code"), codeTaken);

		query.put("queryParam", Map.of("code$VEQ", code));
		String id = ok(post("bizFormTemplate/listJson", query)).path("rows").get(0).path("id").asText();
		// listJson leaves html out, so get by id is used to read it back unchanged.
		assertEquals("<div>${json.column}</div>", ok(get("bizFormTemplate/get", "id", id)).path("html").asText());
		ok(post("bizFormTemplate/remove?ids=" + id, ""));
		assertEquals(0, ok(post("bizFormTemplate/listJson", query)).path("rows").size());
	}
}
