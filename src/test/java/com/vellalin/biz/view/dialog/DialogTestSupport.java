package com.vellalin.biz.view.dialog;

import com.vellalin.ServiceTestSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Source tables and dialog settings of the custom dialog tests. The table holds a small tree:
 * 1 Root (pid 0) with children 2 Beta and 3 Alpha; 2 has children 4 Gamma (status 0) and 5 Delta.
 */
abstract class DialogTestSupport extends ServiceTestSupport {

	@Autowired
	protected JdbcTemplate jdbcTemplate;

	private final List<String> dropSql = new ArrayList<>();

	/** Creates the source table with its five rows and returns its name. */
	protected String createTable() {
		String table = unique("dlg_t");
		jdbcTemplate.execute("CREATE TABLE " + table + " (id varchar(64) PRIMARY KEY, name varchar(64), status int, pid varchar(64))");
		dropSql.add(0, "DROP TABLE IF EXISTS " + table);
		jdbcTemplate.update("INSERT INTO " + table + " VALUES ('1','Root',1,'0'),('2','Beta',1,'1'),('3','Alpha',1,'1'),('4','Gamma',0,'2'),('5','Delta',1,'2')");
		return table;
	}

	/** Creates a view over the table and returns its name. */
	protected String createView(String table) {
		String view = unique("dlg_v");
		jdbcTemplate.execute("CREATE VIEW " + view + " AS SELECT id, name, status FROM " + table);
		dropSql.add(0, "DROP VIEW IF EXISTS " + view);
		return view;
	}

	@AfterEach
	void dropSources() {
		dropSql.forEach(jdbcTemplate::execute);
	}

	/**
	 * A list dialog returning id as userId and name as userName, showing name, with the fixed
	 * condition status = 1, sorted by name descending.
	 */
	protected static Map<String, Object> listDialog(String code, String dataSource, String objType, String objName) {
		Map<String, Object> dialog = new HashMap<>();
		dialog.put("code", code);
		dialog.put("name", "对话框" + code);
		dialog.put("style", "list");
		dialog.put("dataSource", dataSource);
		dialog.put("objType", objType);
		dialog.put("objName", objName);
		dialog.put("page", 1);
		dialog.put("pageSize", 2);
		dialog.put("displayFields", List.of(Map.of("columnName", "name", "showName", "名称")));
		dialog.put("returnFields", List.of(Map.of("columnName", "id", "returnName", "userId", "showName", "编号"),
				Map.of("columnName", "name", "returnName", "userName", "showName", "姓名")));
		dialog.put("conditionFields", List.of(condition("status", "number", "1")));
		dialog.put("sortFields", List.of(Map.of("columnName", "name", "sortType", "desc")));
		return dialog;
	}

	/** A fixed-value EQ condition. */
	protected static Map<String, Object> condition(String column, String dbType, String value) {
		return Map.of("columnName", column, "condition", "EQ", "dbType", dbType, "valueSource", "fixedValue", "value", Map.of("text", value));
	}

	/** A request body with these query parameters. */
	protected static Map<String, Object> query(Map<String, Object> queryParam) {
		Map<String, Object> body = new HashMap<>();
		body.put("queryParam", queryParam);
		return body;
	}
}
