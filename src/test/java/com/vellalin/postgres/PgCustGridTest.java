/*
 * Saves a custom grid whose SQL selects aliased columns from a fresh table. It then asks for one
 * page with a like condition and a sort on a field name, checking the count and the ids in order.
 * The table is dropped in finally.
 */
package com.vellalin.postgres;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.vellalin.PostgresTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A custom grid on PostgreSQL: its page with a like condition on a text column and a sort.
 */
class PgCustGridTest extends PostgresTestSupport {

	@Test
	void listWithConditionAndSort() throws Exception {
		String table = unique("g");
		jdbcTemplate.execute("CREATE TABLE " + table + " (id_ varchar(64) PRIMARY KEY, name_ varchar(64), amount_ decimal(10,2))");
		try {
			jdbcTemplate.update("INSERT INTO " + table + " VALUES ('o1','Alice',10.5),('o2','Bob',20),('o3','Alan',30),('o4','Alice',40)");
			List<Map<String, Object>> fields = List.of(field("id_", "id"), field("name_", "name"), field("amount_", "amount"));
			// The condition is bound to the grid field name, which the page request below sends
			// with con like.
			Map<String, Object> condition = Map.of("name", "name", "fieldName", "name", "fieldDesc", "name", "cntype", "like", "init", 0,
					"isMust", 0, "isCustomer", 0, "andOr", "and", "bracket", "", "sn", 1);
			ok(post("bizCustGrid/saveCust", Map.of("name", "grid " + table, "code", table, "status", 1, "pageSize", 10, "tableName", table,
					"pkName", "id_", "sqlContent", "select t.id_ as id, t.name_ as name, t.amount_ as amount from " + table + " t",
					"fieldsList", fields, "sqlConditionVOS", List.of(condition))));

			// Al matches Alice, Alan and the second Alice, so the count is 3 and Bob drops out. By
			// amount descending they are o4 at 40, o3 at 30 and o1 at 10.5, and a page of 2 keeps
			// o4 and o3.
			JsonNode page = ok(post("bizCustGrid/view/list_" + table, Map.of("currentPage", 1, "pageSize", 2, "orderBy", "amount#desc",
					"queryData", List.of(Map.of("name", "name", "con", "like", "val", "Al")))));
			assertEquals(3, page.path("count").asInt());
			assertEquals(List.of("o4", "o3"), List.of(page.path("list").get(0).path("id").asText(), page.path("list").get(1).path("id").asText()));
		} finally {
			jdbcTemplate.execute("DROP TABLE " + table);
		}
	}

	/** A visible, sortable grid field of the table aliased t. */
	private Map<String, Object> field(String column, String name) {
		// Each field reaches its select column through tableAlias t, the alias used in sqlContent.
		return Map.of("name", column, "fieldName", name, "fieldDesc", name, "tableAlias", "t", "align", "c", "hidden", 0, "sn", 1,
				"dataType", "varchar", "sortAble", 1, "exportAble", 1);
	}
}
