/*
 * Exercises a custom grid's definition through its REST endpoints and its manager. parseSql and
 * addAliases turn SQL into field descriptions and aliased SQL. A second test takes a pair of grids
 * through save, update, duplicate refusal, listing, disable and publish, JSON export, removal and
 * import. Its steps depend on their order: the export bytes taken before removal are what the
 * import restores, so the grids come back with their old ids.
 */
package com.vellalin.biz.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.biz.chart.manager.BizCustGridManager;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Job 1: a grid's definition, from parsing its SQL to export and import.
 */
class BizCustGridDefinitionTest extends CustGridTestSupport {

	@Autowired
	private BizCustGridManager gridManager;

	@Test
	void parseSqlResolvesTablesAndCommentsOfJoinAndSubquery() throws Exception {
		// For a join, each output column is traced through its alias, o or c, to the real table
		// and column, and fieldDesc is that column's comment.
		JsonNode join = ok(post(GRID + "parseSql", map("sqlContent", "select o.id_ as id, c.name_ as custName from " + orderTable
				+ " o left join " + custTable + " c on o.cust_id_ = c.id_")));
		assertEquals(2, join.size());
		assertField(join.get(0), "id", "id_", orderTable, "Order id");
		assertEquals("o", join.get(0).path("tableAlias").asText());
		assertField(join.get(1), "custName", "name_", custTable, "Customer name");

		// With select * over a derived table, the fields still trace back to the inner tables, and
		// amount_ gets a decimal control type.
		JsonNode sub = ok(post(GRID + "parseSql", map("sqlContent", "select * from (select o.amount_, c.phone_ from " + orderTable
				+ " o join " + custTable + " c on o.cust_id_ = c.id_) t")));
		assertField(sub.get(0), "amount_", "amount_", orderTable, "Amount");
		assertEquals("decimal", sub.get(0).path("controlType").asText());
		assertField(sub.get(1), "phone_", "phone_", custTable, "Phone");

		// count(*) has no source column, so for it only the field name is checked.
		JsonNode counted = ok(post(GRID + "parseSql", map("sqlContent", "select o.cust_id_ as cust, count(*) as cnt from " + orderTable
				+ " o join " + custTable + " c on o.cust_id_ = c.id_ group by o.cust_id_")));
		assertField(counted.get(0), "cust", "cust_id_", orderTable, "Customer");
		assertEquals("cnt", counted.get(1).path("fieldName").asText());

		// o.id_ takes its own column name, o.amount_ total becomes AS total, and the function call
		// gets the generated alias A2.
		String aliased = ok(post(GRID + "addAliases", map("sqlContent", "select o.id_, o.amount_ total, upper(o.status_) from " + orderTable + " o"))).asText();
		assertEquals("SELECT o.id_ AS id_, o.amount_ AS total, upper(o.status_) AS A2 FROM " + orderTable + " o", aliased);
		assertEquals("SQL解析异常", refused(post(GRID + "addAliases", map("sqlContent", "select from where"))));
	}

	/**
	 * Checks the four keys that parseSql returns for one output column.
	 */
	private static void assertField(JsonNode field, String fieldName, String name, String table, String desc) {
		assertEquals(fieldName, field.path("fieldName").asText());
		assertEquals(name, field.path("name").asText());
		assertEquals(table, field.path("tableName").asText());
		assertEquals(desc, field.path("fieldDesc").asText());
	}

	@Test
	@SuppressWarnings("unchecked")
	void saveListPublishExportImportAndRemove() throws Exception {
		String codeA = "cga_" + sfx;
		String codeB = "cgb_" + sfx;
		String codeOld = "cgo_" + sfx;
		// The first save uses codeOld so that the update below can move the grid to codeA; only
		// this grid has enableApp set.
		Map<String, Object> gridA = orderGrid(codeOld, "none");
		gridA.put("enableApp", 1);
		JsonNode savedA = saveGrid(gridA);
		String idA = savedA.path("id").asText();
		assertEquals(7, savedA.path("fieldsList").size());
		assertEquals("close", savedA.path("sqlButtonVO").get(0).path("alias").asText());
		String idB = saveGrid(orderGrid(codeB, "none")).path("id").asText();

		// An update keeps the id, takes a new code, drops the cached definition of the old one and
		// stores every field map, additionConfMap included.
		gridManager.getByCodeInCache(codeOld);
		gridA.put("id", idA);
		gridA.put("code", codeA);
		gridA.put("name", "Renamed " + sfx);
		List<Map<String, Object>> fields = (List<Map<String, Object>>) gridA.get("fieldsList");
		fields.get(0).put("additionConfMap", map("width", "200"));
		JsonNode updated = saveGrid(gridA);
		assertEquals(idA, updated.path("id").asText());
		assertEquals("Renamed " + sfx, updated.path("name").asText());
		assertEquals("200", updated.path("fieldsList").get(0).path("additionConfMap").path("width").asText());
		// codeOld was loaded into the cache before the update and no longer resolves, so the
		// update evicted it.
		assertThrows(BusinessException.class, () -> gridManager.getByCodeInCache(codeOld));

		// A grid with no id under a code already in use is refused.
		Map<String, Object> copy = orderGrid(codeA, "none");
		assertEquals("编码已存在 code:" + codeA, refused(post(GRID + "saveCust", copy)));

		// code$VIN takes a comma separated list of codes; both grids match, but the app list keeps
		// only grid A, the one saved with enableApp.
		Map<String, Object> byCodes = map("queryParam", map("code$VIN", codeA + "," + codeB));
		assertEquals(2, ok(post(GRID + "listJson", byCodes)).path("rows").size());
		JsonNode app = ok(post(GRID + "listAppJson", map("queryParam", map("code$VIN", codeA + "," + codeB)))).path("rows");
		assertEquals(1, app.size());
		assertEquals(codeA, app.get(0).path("code").asText());

		// Disabling sets status 0 and publishing sets it back to 1.
		ok(get(GRID + "disabled", "ids", idA + "," + idB));
		assertEquals(0, ok(get(GRID + "get", "id", idA)).path("status").asInt());
		ok(get(GRID + "publish", "ids", idA));
		assertEquals(1, ok(get(GRID + "get", "id", idA)).path("status").asInt());

		ok(post(GRID + "editResourceId", map("id", idA, "extendConf", "{\"definitionId\":\"def" + sfx + "\"}")));
		assertEquals("{\"definitionId\":\"def" + sfx + "\"}", ok(get(GRID + "get", "id", idA)).path("extendConf").asText());

		// The export is a JSON array with one entry per requested code; its bytes are kept for the
		// import below.
		byte[] file = download(GRID + "export", map("id", codeA + "," + codeB)).getResponse().getContentAsByteArray();
		JsonNode exported = objectMapper.readTree(file);
		assertEquals(2, exported.size());

		ok(get(GRID + "remove", "ids", idA + "," + idB));
		assertEquals("自定义列表不存在,code:" + codeA, refused(get(GRID + "getByCode", "code", codeA)));
		// Removing the grids also deletes their field rows, checked straight in the database.
		assertEquals(0, jdbcTemplate.queryForObject("select count(*) from biz_cust_grid_field where grid_id_ in (?,?)", Integer.class, idA, idB));

		JsonNode report = objectMapper.readTree(upload(GRID + "import", "grids.json", file).getResponse().getContentAsString(StandardCharsets.UTF_8));
		assertEquals("导入完毕！\n", ok(report).asText());
		JsonNode imported = ok(get(GRID + "getByCode", "code", codeA));
		// The imported grid keeps the id it had before removal.
		assertEquals(idA, imported.path("id").asText());
		assertEquals(7, imported.path("fieldsList").size());
		assertTrue(ok(get(GRID + "getByCode", "code", codeB)).path("sqlContent").asText().contains(orderTable));
		ok(get(GRID + "remove", "ids", idA + "," + idB));
	}
}
