/*
 * Exercises runtime form data through the HTTP endpoints on a form generated from the shared
 * fixture: blank records with defaults, a required field left empty, saving and reloading dates, a
 * permission hiding a subtable column, loading children, removal, and the defaults of a one-to-one
 * child. A second test edits the code of a generated form and checks the rev guard. formData
 * builds the save request body, which BizFormApiTest also uses.
 */
package com.vellalin.biz.view.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Runtime forms: defaults, saving a main row with subtable rows, loading, removing, hand-edited
 * code.
 */
class BizFormTest extends FormTestSupport {

	@Test
	@SuppressWarnings("unchecked")
	void formDataLifecycle() throws Exception {
		initTemplates();
		String code = unique("fmf");
		createForm(design(code));
		String form = code + "_pc";
		String bo = code + "_AbBo";
		String items = code + "_items_AbTable";
		assertEquals(code + "_ab_table", ok(get("bizForm/getTableNameByFormKey", "code", form)).path("datasourceDefault").asText());

		// a new record starts from the defaults
		JsonNode blank = ok(get("bizForm/getFormData", "code", form));
		assertEquals("新申请", blank.path("data").path(bo).path("subject").asText());
		assertEquals("1", blank.path("data").path(bo).path("grade").asText());
		// Subtable defaults sit under initData, keyed by bo and then items code, not under data.
		assertEquals("0", blank.path("initData").path(bo).path(items).path("price").asText());
		assertEquals("form", blank.path("permissionType").asText());

		// a required field left empty is refused
		assertTrue(refused(post("bizForm/saveFormData", formData(form, bo, "", items, "a"))).contains("标题"));

		String id = ok(post("bizForm/saveFormData", formData(form, bo, "出差", items, "车票", "酒店"))).asText();
		Map<String, Object> training = formData(form, bo, "培训", items);
		((Map<String, Object>) ((Map<?, ?>) training.get("data")).get(bo)).put("startDate", "2026-01-05 10:30:00");
		// The second record carries a time part, while formData gives the first a date-only value.
		String id2 = ok(post("bizForm/saveFormData", training)).asText();

		// dates come back as saved, also after a load and save of what was loaded
		for (String[] idDate : new String[][] { { id, "2026-01-05 00:00:00" }, { id2, "2026-01-05 10:30:00" } }) {
			// Each record is loaded, saved back as loaded and loaded again; the date-only value
			// comes back with a zero time, the other unchanged, both times.
			JsonNode loaded = ok(get("bizForm/getFormData", "code", form, "dataId", idDate[0])).path("data");
			assertEquals(idDate[1], loaded.path(bo).path("startDate").asText());
			ok(post("bizForm/saveFormData", Map.of("formCode", form, "data", loaded)));
			assertEquals(idDate[1], ok(get("bizForm/getFormData", "code", form, "dataId", idDate[0])).path("data").path(bo).path("startDate").asText());
		}

		// a form permission that takes the item name away from everyone
		Map<String, Object> noItemName = Map.of("code", "itemName", "rights", Map.of("n", List.of(Map.of("type", "everyone"))));
		// The bo keeps right "w" for everyone while the itemName column of the items table gets
		// "n" for everyone.
		ok(post("bizPermission/save", Map.of("type", "form", "value", form, "boMap", Map.of(bo, Map.of("code", bo, "rights",
				Map.of("w", List.of(Map.of("type", "everyone"))), "tableMap", Map.of(items, Map.of("code", items, "columnMap", Map.of("itemName", noItemName))))))));
		JsonNode saved = ok(get("bizForm/getFormData", "code", form, "dataId", id));
		assertEquals("出差", saved.path("data").path(bo).path("subject").asText());
		// The column right appears as "n" under permission, keyed by bo and items code.
		assertEquals("n", saved.path("permission").path(bo).path(items).path("itemName").asText(), saved::toString);
		assertTrue(saved.path("tablePermission").path(bo).has(items), saved::toString);

		Map<String, Object> load = new HashMap<>();
		load.put("data", objectMapper.convertValue(saved.path("data").path(bo), Map.class));
		load.put("boCode", bo);
		load.put("tableCode", items);
		load.put("permissionType", saved.path("permissionType").asText());
		load.put("permissionValue", saved.path("permissionValue").asText());
		// loadChildren takes the main row with the permission type and value that getFormData
		// returned; rows come back under the items code plus "List".
		JsonNode rows = ok(post("bizForm/loadChildren", load)).path(items + "List");
		assertEquals(2, rows.size());
		assertEquals(id, rows.get(0).path("parentId").asText());
		assertEquals(3.0, rows.get(0).path("price").asDouble());
		// The "n" right drops itemName from each row, while price, saved as 3, is still returned.
		assertTrue(rows.get(0).path("itemName").isMissingNode(), rows::toString);

		// dataId takes a comma-separated list, so both records go in one call; reading id2
		// afterwards is refused.
		ok(get("bizForm/removeFormData", "code", form, "dataId", id + "," + id2));
		assertTrue(refused(get("bizForm/getFormData", "code", form, "dataId", id2)).contains("不存在"));

		// as a one-to-one child, a new record's items table takes the defaults of its own group
		JsonNode boJson = ok(get("bizObject/getBo", "code", bo));
		((ObjectNode) boJson.path("rel").path("children").get(0)).put("type", "oneToOne");
		// After the relation change the blank record holds the items table as one nested object
		// under the bo, read with path(items) rather than as a list.
		ok(post("bizObject/save", boJson));
		JsonNode child = ok(get("bizForm/getFormData", "code", form)).path("data").path(bo).path(items);
		assertEquals("0", child.path("price").asText(), child::toString);
	}

	@Test
	void saveCodeRefusesStaleRev() throws Exception {
		initTemplates();
		String code = unique("fmc");
		ObjectNode json = design(code);
		json.put("formMode", "mobile");
		createForm(json);
		String form = code + "_mobile";
		int rev = ok(get("bizForm/getForm", "code", form)).path("rev").asInt();
		Map<String, Object> dto = new HashMap<>();
		dto.put("code", form);
		dto.put("rev", rev);
		dto.put("html", "<div>edited</div>");
		dto.put("js", "window.x = 1;");
		// saveCode returns the new rev, one above the rev sent, and marks the form status as
		// change.
		assertEquals(rev + 1, ok(post("bizForm/saveCode", dto)).asInt());
		JsonNode edited = ok(get("bizForm/getForm", "code", form));
		assertEquals("change", edited.path("status").asText());
		assertEquals("<div>edited</div>", edited.path("html").asText());
		// Resending the same dto carries the old rev, so the save is refused with the message that
		// someone else changed it.
		assertTrue(refused(post("bizForm/saveCode", dto)).contains("已被他人修改"));
	}

	/** Form data of one main row and a subtable row per item name. */
	static Map<String, Object> formData(String form, String bo, String subject, String items, String... itemNames) {
		// amount, startDate and grade are fixed values; each item name gets its own subtable row
		// with price 3, and with no names the list is empty.
		Map<String, Object> row = new HashMap<>();
		row.put("subject", subject);
		row.put("amount", 12.5);
		row.put("startDate", "2026-01-05");
		row.put("grade", "2");
		List<Map<String, Object>> list = new java.util.ArrayList<>();
		for (String name : itemNames) {
			list.add(Map.of("itemName", name, "price", 3));
		}
		row.put(items + "List", list);
		Map<String, Object> body = new HashMap<>();
		body.put("formCode", form);
		body.put("data", Map.of(bo, row));
		return body;
	}
}
