/*
 * Saves a word template, checks that a second save with the same code is refused with a message
 * naming the code, then lists it by exact code, reads it by the returned id, removes it and finds
 * the list empty. The fileId is stored as a plain value.
 */
package com.vellalin.biz.view.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Word templates: save, the duplicate-code check, list, get and remove.
 */
class BizWordTemplateTest extends FormTestSupport {

	@Test
	void crud() throws Exception {
		String code = unique("fmw");
		Map<String, Object> word = new HashMap<>();
		word.put("code", code);
		word.put("name", "合同模板");
		word.put("fileId", "f1");
		// save returns the new id as plain text, used for get and remove.
		String id = ok(post("bizWordTemplate/save", word)).asText();
		assertTrue(refused(post("bizWordTemplate/save", word)).contains("编码【" + code + "】已存在"));

		Map<String, Object> query = new HashMap<>();
		query.put("queryParam", Map.of("code$VEQ", code));
		JsonNode rows = ok(post("bizWordTemplate/listJson", query)).path("rows");
		assertEquals(1, rows.size());
		assertEquals("合同模板", ok(get("bizWordTemplate/get", "id", id)).path("name").asText());
		ok(post("bizWordTemplate/remove?ids=" + id, ""));
		assertEquals(0, ok(post("bizWordTemplate/listJson", query)).path("rows").size());
	}
}
