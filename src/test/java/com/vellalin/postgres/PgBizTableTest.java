package com.vellalin.postgres;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.vellalin.PostgresTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Business tables on PostgreSQL: a table saved with its physical table, comments holding quotes,
 * and the search of tables and views by name.
 */
class PgBizTableTest extends PostgresTestSupport {

	@Test
	void saveAndCreateThenSearchTablesAndViews() throws Exception {
		String code = unique("t");
		Map<String, Object> table = Map.of("code", code, "name", "t_" + code, "comment", "Bob's table", "dsKey", "datasourceDefault",
				"external", 0, "columns", List.of(
						Map.of("code", "id", "name", "id_", "comment", "the row's id", "type", "varchar", "length", 64, "primary", 1),
						Map.of("code", "amount", "name", "amount_", "comment", "amount", "type", "number", "length", 10, "decimal", 2)));
		ok(post("bizTable/saveAndCreate?create=true", table));
		assertEquals("Bob's table", jdbcTemplate.queryForObject("select obj_description(?::regclass, 'pg_class')", String.class, "t_" + code));
		assertEquals("the row's id", jdbcTemplate.queryForObject("select col_description(?::regclass, 1)", String.class, "t_" + code));

		jdbcTemplate.execute("CREATE VIEW v_" + code + " AS SELECT id_ FROM t_" + code);
		try {
			JsonNode tables = ok(get("bizTable/searchObjName", "dsKey", "datasourceDefault", "objName", code, "objType", "table"));
			assertTrue(tables.has("t_" + code) && !tables.has("v_" + code), tables::toString);
			assertEquals("Bob's table", tables.path("t_" + code).asText());
			JsonNode views = ok(get("bizTable/searchObjName", "dsKey", "datasourceDefault", "objName", code, "objType", "view"));
			assertTrue(views.has("v_" + code) && !views.has("t_" + code), views::toString);
		} finally {
			jdbcTemplate.execute("DROP VIEW v_" + code);
		}
	}
}
