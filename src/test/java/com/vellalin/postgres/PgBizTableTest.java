/*
 * Posts business-table designs and searches to the service's HTTP endpoints and checks the results
 * directly in PostgreSQL through jdbcTemplate. The save test reads the created table's comments
 * from the catalog. The search test creates a table and a view itself and drops them afterwards.
 */
package com.vellalin.postgres;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.vellalin.PostgresTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Business tables on PostgreSQL: a table saved with its physical table and comments holding
 * quotes, and the search of tables and views by part of their name.
 */
class PgBizTableTest extends PostgresTestSupport {

	@Test
	void saveAndCreateKeepsQuotedComments() throws Exception {
		String code = unique("t");
		Map<String, Object> table = Map.of("code", code, "name", "t_" + code, "comment", "Bob's table", "dsKey", "datasourceDefault",
				"external", 0, "columns", List.of(
						Map.of("code", "id", "name", "id_", "comment", "the row's id", "type", "varchar", "length", 64, "primary", 1),
						Map.of("code", "amount", "name", "amount_", "comment", "amount", "type", "number", "length", 10, "decimal", 2)));
		// The catalog reads below need the table t_<code> to exist once this call returns.
		ok(post("bizTable/saveAndCreate?create=true", table));
		assertEquals("Bob's table", jdbcTemplate.queryForObject("select obj_description(?::regclass, 'pg_class')", String.class, "t_" + code));
		// Column number 1 is id_, the first column listed, whose comment holds an apostrophe.
		assertEquals("the row's id", jdbcTemplate.queryForObject("select col_description(?::regclass, 1)", String.class, "t_" + code));
	}

	@Test
	void searchObjNameFindsTablesAndViews() throws Exception {
		String name = unique("s");
		jdbcTemplate.execute("CREATE TABLE t_" + name + " (id_ varchar(64) PRIMARY KEY); COMMENT ON TABLE t_" + name + " IS 'a table';"
				+ " CREATE VIEW v_" + name + " AS SELECT id_ FROM t_" + name);
		try {
			JsonNode tables = ok(get("bizTable/searchObjName", "dsKey", "datasourceDefault", "objName", name, "objType", "table"));
			assertEquals(Map.of("t_" + name, "a table"), objectMapper.convertValue(tables, Map.class));
			JsonNode views = ok(get("bizTable/searchObjName", "dsKey", "datasourceDefault", "objName", name, "objType", "view"));
			// The view has no comment, so it maps to an empty string.
			assertEquals(Map.of("v_" + name, ""), objectMapper.convertValue(views, Map.class));
		} finally {
			// The view goes first because PostgreSQL refuses to drop a table that a view still
			// depends on.
			jdbcTemplate.execute("DROP VIEW v_" + name + "; DROP TABLE t_" + name);
		}
	}
}
