package com.vellalin.postgres;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vellalin.PostgresTestSupport;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A form design on PostgreSQL: its tables and business object saved, then form data with number,
 * date-time and subtable values saved, loaded and saved again as loaded; the values come as strings, which the URL's
 * stringtype=unspecified lets PostgreSQL take.
 */
class PgFormDataTest extends PostgresTestSupport {

	@Test
	void businessObjectAndFormData() throws Exception {
		ok(get("bizFormTemplate/initTemplate"));
		String code = unique("f");
		ObjectNode design;
		try (InputStream in = getClass().getResourceAsStream("/form/design.json")) {
			design = (ObjectNode) objectMapper.readTree(in);
		}
		design.put("code", code).put("formMode", "pc");
		ok(post("bizFormDesign/createForm", Map.of("json", design)));
		String bo = code + "_AbBo";
		String items = code + "_items_AbTable";
		JsonNode saved = ok(get("bizObject/getBo", "code", bo, "fill", "1"));
		assertEquals(items, saved.path("rel").path("children").get(0).path("table").path("code").asText());

		Map<String, Object> row = Map.of("subject", "出差", "amount", "12.5", "startDate", "2026-01-05 10:30:00", "grade", "2",
				items + "List", List.of(Map.of("itemName", "车票", "price", "3"), Map.of("itemName", "酒店", "price", 4)));
		String id = ok(post("bizForm/saveFormData", Map.of("formCode", code + "_pc", "data", Map.of(bo, row)))).asText();

		JsonNode data = ok(get("bizForm/getFormData", "code", code + "_pc", "dataId", id)).path("data").path(bo);
		assertEquals("出差", data.path("subject").asText());
		assertEquals(12.5, data.path("amount").asDouble());
		assertEquals("2026-01-05 10:30:00", data.path("startDate").asText());
		// a load and save of what was loaded keeps the date
		ok(post("bizForm/saveFormData", Map.of("formCode", code + "_pc", "data", Map.of(bo, data))));
		assertEquals("2026-01-05 10:30:00", ok(get("bizForm/getFormData", "code", code + "_pc", "dataId", id)).path("data").path(bo).path("startDate").asText());
		assertEquals(7, jdbcTemplate.queryForObject("select sum(price)::int from " + code + "_items_ab_table where parent_id_ = ?", Integer.class, id));
	}
}
