/*
 * Uses the bizWordTemplate endpoints to check the rules that the shared list and save handling
 * follows. Every test saves templates whose codes start with a per-instance prefix, so rows from
 * earlier runs or from other tests leave the counts unchanged. list posts a queryParam map keyed
 * as field$suffix, a page number and size, and a one-entry sorter on code. ok and refused assert
 * the success flag and return the data or the message.
 */
package com.vellalin.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.vellalin.ServiceTestSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The base rules the list and save jobs rest on: conditions, sorts, the page and its total, the
 * audit fields filled from the signed-in user, and refusals coming back as failures with their
 * message.
 */
class BaseRulesTest extends ServiceTestSupport {

	/**
	 * JUnit Jupiter creates a new instance for each test method by default, so every test gets its
	 * own prefix.
	 */
	private final String prefix = "bs" + Long.toString(System.nanoTime(), 36);

	private String saveTemplate(String code, String name) throws Exception {
		Map<String, Object> word = new HashMap<>();
		word.put("code", code);
		word.put("name", name);
		// The save endpoint returns the new id as its data.
		return ok(post("bizWordTemplate/save", word)).asText();
	}

	private JsonNode list(Map<String, Object> queryParam, long pageNo, long pageSize, String direction) throws Exception {
		Map<String, Object> query = new HashMap<>();
		query.put("queryParam", queryParam);
		query.put("pageNo", pageNo);
		query.put("pageSize", pageSize);
		// Sorting only on code keeps the row order predictable, since the codes differ only in
		// their trailing digit.
		query.put("sorter", List.of(Map.of("property", "code", "direction", direction)));
		return ok(post("bizWordTemplate/listJson", query));
	}

	@Test
	void pageTotalConditionsAndSorts() throws Exception {
		List<String> codes = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			codes.add(prefix + "_" + i);
			saveTemplate(prefix + "_" + i, i % 2 == 0 ? "even" : "odd");
		}
		// Codes _0 to _4 sorted descending read _4, _3, _2, _1, _0; page 2 of size 2 holds _2 and
		// _1, so the first row is _2 while the total still counts all five.
		JsonNode page = list(Map.of("code$VRHK", prefix), 2, 2, "DESC");
		assertEquals(5, page.path("total").asLong());
		assertEquals(2, page.path("rows").size());
		assertEquals(codes.get(2), page.path("rows").get(0).path("code").asText());

		// Names alternate even, odd, even, odd, even for i = 0 to 4, so three rows match, and
		// ascending order puts _0 first.
		JsonNode even = list(Map.of("code$VRHK", prefix, "name$VEQ", "even"), 1, 10, "ASC");
		assertEquals(3, even.path("total").asLong());
		assertEquals(codes.get(0), even.path("rows").get(0).path("code").asText());

		// Only _1 and _4 are listed, so ascending order gives two rows with _4 second.
		JsonNode in = list(Map.of("code$VIN", codes.get(1) + "," + codes.get(4)), 1, 10, "ASC");
		assertEquals(2, in.path("rows").size());
		assertEquals(codes.get(4), in.path("rows").get(1).path("code").asText());
	}

	@Test
	void auditFieldsFollowTheSignedInUser() throws Exception {
		String id = saveTemplate(prefix + "_audit", "audit");
		JsonNode saved = ok(get("bizWordTemplate/get", "id", id));
		assertEquals("1", saved.path("createBy").asText());
		assertEquals("org1", saved.path("createOrgId").asText());
		assertTrue(saved.hasNonNull("createTime"));

		// With no user header sent, the save still succeeds but leaves createBy null.
		currentUser = null;
		String anonymous = saveTemplate(prefix + "_anon", "anon");
		assertTrue(ok(get("bizWordTemplate/get", "id", anonymous)).path("createBy").isNull());
	}

	@Test
	void refusalsComeBackWithTheirOwnMessage() throws Exception {
		saveTemplate(prefix + "_a", "a");
		saveTemplate(prefix + "_b", "b");
		Map<String, Object> duplicate = new HashMap<>();
		duplicate.put("code", prefix + "_a");
		assertTrue(refused(post("bizWordTemplate/save", duplicate)).contains(prefix + "_a"));
		duplicate.put("code", prefix + "_b");
		String message = refused(post("bizWordTemplate/save", duplicate));
		// The second refusal must name its own code and must not repeat the code from the first
		// refusal.
		assertTrue(message.contains(prefix + "_b") && !message.contains(prefix + "_a"), message);

		Map<String, Object> query = new HashMap<>();
		// A key whose field part holds extra text, a key with an unknown suffix, and a sort
		// property with extra text must each be refused with 参数不合法.
		query.put("queryParam", Map.of("code or 1=1$VEQ", "x"));
		assertTrue(refused(post("bizWordTemplate/listJson", query)).contains("参数不合法"));
		query.put("queryParam", Map.of("code$VXX", "x"));
		assertTrue(refused(post("bizWordTemplate/listJson", query)).contains("参数不合法"));
		query.put("queryParam", Map.of());
		query.put("sorter", List.of(Map.of("property", "code desc;", "direction", "ASC")));
		assertTrue(refused(post("bizWordTemplate/listJson", query)).contains("参数不合法"));
	}
}
