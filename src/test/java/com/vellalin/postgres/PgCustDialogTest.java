/*
 * Saves a list dialog over a freshly created table through the bizCustDialog endpoints, reads one
 * page of its data, then drops the table. The four rows are chosen so that the fixed condition,
 * the descending sort and the page size each change the result.
 */
package com.vellalin.postgres;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.vellalin.PostgresTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A list dialog on PostgreSQL over a table, with a fixed number condition, a sort and paging.
 */
class PgCustDialogTest extends PostgresTestSupport {

	@Test
	void listDataFromTable() throws Exception {
		String table = unique("d");
		jdbcTemplate.execute("CREATE TABLE " + table + " (id varchar(64) PRIMARY KEY, name varchar(64), status int)");
		try {
			jdbcTemplate.update("INSERT INTO " + table + " VALUES ('1','Root',1),('2','Beta',1),('3','Alpha',1),('4','Gamma',0)");
			Map<String, Object> dialog = new HashMap<>(Map.of("code", table, "name", "dialog " + table, "style", "list", "dataSource", "database",
					"objType", "table", "objName", table, "page", 1, "pageSize", 2));
			dialog.put("displayFields", List.of(Map.of("columnName", "name", "showName", "名称")));
			dialog.put("returnFields", List.of(Map.of("columnName", "id", "returnName", "userId", "showName", "编号")));
			// The condition keeps status 1, leaving Root, Beta and Alpha, so the total is 3.
			dialog.put("conditionFields", List.of(Map.of("columnName", "status", "condition", "EQ", "dbType", "number",
					"valueSource", "fixedValue", "value", Map.of("text", "1"))));
			dialog.put("sortFields", List.of(Map.of("columnName", "name", "sortType", "desc")));
			ok(post("bizCustDialog/saveOrUpdate", dialog));

			// Sorted by name descending, the rows are Root, Beta and Alpha; with two per page,
			// page 2 holds only Alpha.
			JsonNode page = ok(post("bizCustDialog/listData/" + table, Map.of("pageNo", 2)));
			assertEquals(3, page.path("total").asLong());
			assertEquals(1, page.path("rows").size());
			assertEquals("Alpha", page.path("rows").get(0).path("name").asText());
		} finally {
			jdbcTemplate.execute("DROP TABLE " + table);
		}
	}
}
