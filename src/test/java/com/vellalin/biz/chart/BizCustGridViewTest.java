/*
 * Drives saved grids at run time through their view endpoints and the SQL helpers behind them.
 * list_ pages rows with conditions, sorting and masking. sql_ returns the data and count SQL with
 * a paramsMap, which rows runs on the test database, so the result can be set against list_. vo_
 * hides the SQL, changeData runs a button's update, and export_, exportTemplate_ and import_ move
 * rows through Excel workbooks. The expected counts rest on the four orders and three customers in
 * the shared tables.
 */
package com.vellalin.biz.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.fasterxml.jackson.databind.JsonNode;
import com.vellalin.base.query.impl.DefaultAbQueryFilter;
import com.vellalin.biz.chart.sql.ChartValueFormatter;
import com.vellalin.biz.chart.sql.CountSqlUtil;
import com.vellalin.biz.chart.sql.SqlBuildUtils;
import com.vellalin.jdbc.api.CommonDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Job 2: a grid at run time, from its page to Excel export and import.
 */
class BizCustGridViewTest extends CustGridTestSupport {

	/**
	 * Run-time endpoints are named by an action joined to the grid code, such as list_ plus the
	 * code.
	 */
	private static final String VIEW = GRID + "view/";

	@Autowired
	private CommonDao commonDao;

	@Test
	void listAppliesConditionsSortPagingDialogAndMasking() throws Exception {
		String code = "cgl_" + sfx;
		saveGrid(orderGrid(code, saveDialog()));
		// The status condition is disabled, so its value filters nothing.
		Map<String, Object> request = map("currentPage", 1, "pageSize", 2, "orderBy", "amount#desc", "queryData",
				List.of(map("name", "custName", "con", "like", "val", "Al"), map("name", "status", "con", "=", "val", "9")));
		// Only the like condition filters: three orders belong to names containing Al, so count is
		// 3, and the page holds the first two of them by amount descending.
		JsonNode page = ok(post(VIEW + "list_" + code, request));
		assertEquals(3, page.path("count").asInt());
		JsonNode rows = page.path("list");
		assertEquals(2, rows.size());
		assertEquals("o4", rows.get(0).path("id").asText());
		assertEquals("Alice", rows.get(0).path("cust").asText());
		// The phone comes back masked, with only its first three characters shown.
		assertEquals("138********", rows.get(0).path("phone").asText());
		assertEquals("o3", rows.get(1).path("id").asText());
		assertEquals("Alan", rows.get(1).path("cust").asText());

		// Without conditions the count covers all four orders; page 2 of size 2 begins with the
		// third order by amount, o2.
		JsonNode next = ok(post(VIEW + "list_" + code, map("currentPage", 2, "pageSize", 2, "orderBy", "amount#desc")));
		assertEquals(4, next.path("count").asInt());
		assertEquals("o2", next.path("list").get(0).path("id").asText());
	}

	@Test
	void voHidesTheSqlAndSqlViewKeepsConditionsAndGroupBy() throws Exception {
		String code = "cgv_" + sfx;
		JsonNode grid = saveGrid(orderGrid(code, "none"));
		// without GROUP BY the count SQL counts the rows the data SQL gives
		JsonNode plain = ok(post(VIEW + "sql_" + code, map("queryData", List.of(map("name", "custName", "con", "like", "val", "Al")))));
		// rows runs each statement itself, so a count of 3 shows that the count SQL agrees with
		// the three rows of the data SQL.
		assertEquals(3, rows(plain, "queryDataSql").size());
		assertEquals(3L, rows(plain, "queryCountSql").get(0).get("counts"));
		// values with a quote are data, an unknown sort column is dropped, and a null value is no condition
		JsonNode quoted = ok(post(VIEW + "sql_" + code, map("orderBy", "nosuch#desc,custName#desc", "queryData", List.of(map("name", "custName",
				"con", "like", "val", "Al"), map("name", "status", "con", "in", "val", "1,it's"), map("name", "custName", "con", "<>", "val", "it's")))));
		// The quoted values are bound rather than spliced into the SQL, and nosuch is dropped from
		// the ORDER BY, so the rows come sorted by custName descending.
		assertEquals(List.of("Alice", "Alice", "Alan"), rows(quoted, "queryDataSql").stream().map(r -> r.get("custName")).toList());
		assertEquals(4, rows(ok(post(VIEW + "sql_" + code, map("queryData", List.of(map("name", "status", "con", "=", "val", null))))), "queryDataSql").size());
		JsonNode vo = ok(get(VIEW + "vo_" + code));
		// vo_ gives the definition with sqlContent null, and refuses once the grid is disabled.
		assertTrue(vo.path("sqlContent").isNull());
		assertEquals(7, vo.path("fieldsList").size());
		ok(get(GRID + "disabled", "ids", grid.path("id").asText()));
		assertEquals("自定义列表已被禁用", refused(get(VIEW + "vo_" + code)));

		String sumCode = "cgs_" + sfx;
		// no field is exportable: the page rows still carry every column
		List<Map<String, Object>> sumFields = List.of(field("name_", "custName", "Customer name", "c"), field("amount_", "total", "Total", "o"));
		sumFields.forEach(f -> f.put("exportAble", 0));
		// skipName sits in the WHERE and minTotal in the HAVING as ${...} tokens, declared below
		// as freemarker conditions whose fieldDesc holds '' and 0.
		Map<String, Object> sum = map("name", "Sums " + sfx, "code", sumCode, "status", 1, "tableName", orderTable, "pkName", "id_",
				"sqlContent", "select c.name_ as custName, sum(o.amount_) as total from " + orderTable + " o left join " + custTable
						+ " c on o.cust_id_ = c.id_ where c.name_ <> ${skipName} group by c.name_ having sum(o.amount_) > ${minTotal}",
				"fieldsList", sumFields,
				"sqlConditionVOS", List.of(condition("custName", "=", null), map("name", "minTotal", "fieldDesc", "0", "cntype", "=",
						"paramType", "freemarker", "init", 0, "isMust", 0, "isCustomer", 0), map("name", "skipName", "fieldDesc", "''",
						"cntype", "=", "paramType", "freemarker", "init", 0, "isMust", 0, "isCustomer", 0)));
		saveGrid(sum);
		// the configured defaults of the freemarker parameters when the request sends none
		assertEquals(3, rows(ok(post(VIEW + "sql_" + sumCode, map())), "queryDataSql").size());
		// the freemarker parameters by their own names, bound as values, and an equal condition, on list_ and sql_ alike
		for (String name : List.of("Alice", "Bob")) {
			Map<String, Object> query = map("queryData", List.of(map("name", "minTotal", "con", "=", "val", "25"), map("name", "skipName", "con", "=",
					"val", "Nobody"), map("name", "custName", "con", "=", "val", name)));
			JsonNode listed = ok(post(VIEW + "list_" + sumCode, query)).path("list");
			JsonNode sql = ok(post(VIEW + "sql_" + sumCode, query));
			List<Map<String, Object>> rows = rows(sql, "queryDataSql");
			// With minTotal 25, Alice's summed amount is expected to pass and Bob's not, so list_
			// gives one row for Alice and none for Bob.
			assertEquals("Alice".equals(name) ? 1 : 0, listed.size());
			// The sql_ statements, run on the database, must give as many rows as list_, which
			// shows that both endpoints build the same SQL and bindings.
			assertEquals(listed.size(), rows.size(), sql::toString);
			rows.forEach(row -> assertEquals(listed.get(0).path("custName").asText(), row.get("custName")));
		}

		sum.put("sqlContent", "select c.name_ as custName, sum(o.amount_) as total from " + orderTable + " o left join " + custTable
				+ " c on o.cust_id_ = c.id_ group by c.name_");
		sum.put("id", ok(get(GRID + "getByCode", "code", sumCode)).path("id").asText());
		saveGrid(sum);
		JsonNode sql = ok(post(VIEW + "sql_" + sumCode, map("orderBy", "total#desc", "queryData", List.of(map("name", "custName", "con", "like", "val", "Al")))));
		String dataSql = sql.path("queryDataSql").asText();
		// The like condition goes in as WHERE 1 = 1 AND with a named parameter before GROUP BY,
		// sorting follows, and with no page sent, LIMIT 0, 10 is the first page of ten.
		assertTrue(dataSql.matches(".*WHERE 1 = 1 AND c.`name_` LIKE :\\w+ GROUP BY c.name_ ORDER BY total DESC LIMIT 0, 10"), dataSql);
		assertEquals(2, rows(sql, "queryDataSql").size());
		// With GROUP BY the count SQL counts groups, the two customers whose name has Al, not
		// their order rows.
		assertEquals(2L, rows(sql, "queryCountSql").get(0).get("counts"));
	}

	/** Runs the named statement of a sql_ answer with its paramsMap bound. */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> rows(JsonNode sqlView, String statement) {
		// paramsMap is converted to a Map so that NamedParameterJdbcTemplate binds each :name in
		// the statement.
		return new NamedParameterJdbcTemplate(jdbcTemplate).queryForList(sqlView.path(statement).asText(),
				objectMapper.convertValue(sqlView.path("paramsMap"), Map.class));
	}

	@Test
	void countPageAndParamSqlOfPlainSelects() {
		String cust = " from " + custTable + " c";
		String orders = "(select count(*) from " + orderTable + " o where o.cust_id_ = c.id_)";
		// Each select list, whether plain, a function or a correlated subquery, must count the
		// three customers.
		for (String select : List.of("select *", "select upper(c.name_), c.id_", "select c.id_, " + orders)) {
			assertEquals(3, jdbcTemplate.queryForObject(CountSqlUtil.buildCountSql(select + cust), Integer.class), select);
		}
		assertEquals(1, jdbcTemplate.queryForObject(CountSqlUtil.buildCountSql("select c.id_, " + orders + " as cnt" + cust + " where cnt > 1"), Integer.class));
		// Page 1 of size 2 returns two of the three customers.
		assertEquals(2, jdbcTemplate.queryForList(SqlBuildUtils.buildPageSql(" `id_`", "select c.id_, upper(c.name_)" + cust, 1, 2)).size());
		// appendAlwaysFalseWhere leaves a statement that runs but returns no rows.
		assertEquals(0, jdbcTemplate.queryForList(CountSqlUtil.appendAlwaysFalseWhere("select *" + cust)).size());

		// Each param key holds a column and an operator; the quoted value is bound, and two
		// customers match Al% with a phone other than it's.
		DefaultAbQueryFilter<?> filter = new DefaultAbQueryFilter<>(null);
		filter.addParam("name_ like", "Al%");
		filter.addParam("phone_ <>", "it's");
		assertEquals(2, commonDao.queryNoPageByFilter(CountSqlUtil.buildParamQuery("select *" + cust, filter.getParams()), filter).size());

		// A value that is not a number comes back unchanged from formatDecimal.
		assertEquals("abc", ChartValueFormatter.formatDecimal(new HashMap<>(Map.of("decimalValue", "2")), "abc"));
	}

	@Test
	@SuppressWarnings("unchecked")
	void eventButtonUpdatesTheSelectedRows() throws Exception {
		String code = "cgb_" + sfx;
		Map<String, Object> grid = orderGrid(code, "none");
		// the button names no table of its own, so the grid's table is changed
		Map<String, Object> hrefSetting = (Map<String, Object>) ((List<Map<String, Object>>) grid.get("sqlButtonVO")).get(0).get("hrefSetting");
		hrefSetting.keySet().removeAll(List.of("dataChangeRelTable", "dataChangeRelTableDsKey"));
		saveGrid(grid);
		// The path joins the grid code and the button alias with --; close sets status 2 on o1 and
		// o2 and records currentUser 1 as updater, while o3 and o4 stay at 1.
		assertTrue(ok(get(VIEW + "changeData--" + code + "--close", "ids", "o1,o2")).asBoolean());
		List<Map<String, Object>> rows = jdbcTemplate.queryForList("select id_, status_, upd_by_ from " + orderTable + " order by id_");
		assertEquals(List.of("2", "2", "1", "1"), rows.stream().map(r -> r.get("status_")).toList());
		assertEquals("1", rows.get(0).get("upd_by_"));
		// An alias with no button on the grid is refused.
		assertEquals("自定义按钮不存在,code:" + code + ",btnAlias:open", refused(get(VIEW + "changeData--" + code + "--open", "ids", "o1")));
	}

	@Test
	@SuppressWarnings("unchecked")
	void exportTemplateAndImportOfExcel() throws Exception {
		String code = "cge_" + sfx;
		Map<String, Object> grid = orderGrid(code, saveDialog());
		// a date field whose format has no pattern, so it is read as export writes it: yyyy-MM-dd HH:mm:ss
		jdbcTemplate.execute("alter table " + orderTable + " add created_ datetime comment 'Created'");
		Map<String, Object> created = field("created_", "created", "Created", "o");
		// With exportAble 0, created stays out of the export header below but still appears in the
		// import template.
		created.putAll(map("exportAble", 0, "formatType", "date_picker", "formatConf", "{}"));
		((List<Map<String, Object>>) grid.get("fieldsList")).add(created);
		saveGrid(grid);
		// The sheet keys each row by header text; values appear as display text, such as Male,
		// Female and 10.5, and the customer as the joined name.
		MvcResult export = download(VIEW + "export_" + code, map("orderBy", "id"));
		assertEquals(200, export.getResponse().getStatus());
		List<Map<String, Object>> sheet = read(export.getResponse().getContentAsByteArray());
		assertEquals(4, sheet.size());
		assertEquals("Male", sheet.get(0).get("Sex"));
		assertEquals("Female", sheet.get(1).get("Sex"));
		assertEquals("10.5", sheet.get(0).get("Amount"));
		assertEquals("Bob", sheet.get(1).get("Customer"));

		grid.put("id", ok(get(GRID + "getByCode", "code", code)).path("id").asText());
		// maxExportRows 3 is below the four orders, so an export with no conditions is refused
		// with a JSON message instead of a file.
		grid.put("maxExportRows", 3);
		saveGrid(grid);
		assertEquals("导出excl数据总量超出自定义列表设置,请增加筛选条件或修改自定义列表最大导出量设置【EXPORT_EXCL_MAX_NUM】",
				refused(objectMapper.readTree(download(VIEW + "export_" + code, map()).getResponse().getContentAsString())));

		// an export of no rows is a workbook of the header alone
		export = download(VIEW + "export_" + code, map("queryData", List.of(map("name", "custName", "con", "like", "val", "nobody"))));
		assertEquals(200, export.getResponse().getStatus());
		assertEquals(List.of("Order id", "Customer name", "Sex", "Phone", "Amount", "Customer", "Status"),
				ExcelUtil.getReader(new ByteArrayInputStream(export.getResponse().getContentAsByteArray())).readRow(0));

		MvcResult template = perform(MockMvcRequestBuilders.get(PREFIX + VIEW + "exportTemplate_" + code));
		ExcelReader reader = ExcelUtil.getReader(new ByteArrayInputStream(template.getResponse().getContentAsByteArray()));
		List<Object> header = reader.readRow(0);
		// The template header differs from the export header: it adds Updated by and Created and
		// lacks Order id, Customer name, Sex and Phone.
		assertEquals(List.of("Customer", "Amount", "Status", "Updated by", "Created"), header);

		// the file also has the primary key column, under its header text
		ExcelWriter writer = ExcelUtil.getWriter(true);
		writer.writeRow(List.of("Order id", "Customer", "Amount", "Status", "Updated by", "Created"));
		writer.writeRow(List.of("o5", "Bob", "55.5", "3", "x", "2024-05-06 07:08:09"));
		writer.writeRow(List.of("o6", "Alan", "abc", "3", "x", "2024-05-06 07:08:09"));
		writer.writeRow(List.of("o7", "Alice", "66", "3", "x", "2024-05-06 07:08:09"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.flush(out);
		writer.close();
		// Failed rows come back as a workbook: o6, with Amount abc, returns with its values and an
		// error column, while o5 and o7 are inserted.
		MvcResult imported = upload(VIEW + "import_" + code, "orders.xlsx", out.toByteArray());
		List<Map<String, Object>> errors = read(imported.getResponse().getContentAsByteArray());
		assertEquals(1, errors.size());
		assertEquals("abc", errors.get(0).get("Amount"));
		assertEquals("【Amount】请输入正确的数字格式数据", errors.get(0).get("错误提示"));
		List<Map<String, Object>> inserted = jdbcTemplate.queryForList("select id_, cust_id_ from " + orderTable
				+ " where status_ = '3' and created_ = '2024-05-06 07:08:09' order by amount_");
		// The Customer name becomes cust_id_, Bob c2 and Alice c1, and ordering by amount puts o5
		// at 55.5 before o7 at 66.
		assertEquals(List.of(map("id_", "o5", "cust_id_", "c2"), map("id_", "o7", "cust_id_", "c1")), inserted);
	}

	/**
	 * Reads the workbook's first sheet into maps keyed by its header row.
	 */
	private static List<Map<String, Object>> read(byte[] workbook) {
		return ExcelUtil.getReader(new ByteArrayInputStream(workbook)).readAll();
	}
}
