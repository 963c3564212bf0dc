package com.vellalin.biz.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.util.RandomUtil;

import com.fasterxml.jackson.databind.JsonNode;
import com.vellalin.ServiceTestSupport;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.common.utils.UserContextUtils;
import com.vellalin.biz.api.BizPermissionApi;
import com.vellalin.biz.api.constant.BizPermissionType;
import com.vellalin.biz.api.entity.dto.BizPermissionDTO;
import com.vellalin.biz.api.persistence.IBizDataService;
import com.vellalin.biz.object.entity.BizPermission;
import com.vellalin.biz.object.entity.permission.BizObjectPermission;
import com.vellalin.biz.object.entity.permission.RightsData;
import com.vellalin.biz.object.manager.BizPermissionManager;
import com.vellalin.biz.object.persistence.BizData;
import com.vellalin.org.impl.OrgDirectory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Business tables, business objects, validation patterns, permissions and business data, through
 * the endpoints under /ab-bpm/biz and the API beans.
 */
class BizObjectJobsTest extends ServiceTestSupport {

	@Autowired
	JdbcTemplate jdbcTemplate;

	@Autowired
	IBizDataService bizDataService;

	@Autowired
	BizPermissionManager bizPermissionManager;

	@Autowired
	BizPermissionApi bizPermissionApi;

	@Autowired
	OrgDirectory orgDirectory;

	/** Codes of one fixture: main table, child table (one-to-many by parentId) and business object. */
	static class Fixture {
		String sfx = RandomUtil.randomString("abcdefghijklmnopqrstuvwxyz", 8);
		String main = "om_" + sfx;
		String child = "oc_" + sfx;
		String bo = "ob_" + sfx;
		String boId;
	}

	// ---------- fixture helpers ----------

	static Map<String, Object> col(String code, String name, String type, int length, boolean primary) {
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("code", code);
		c.put("name", name);
		c.put("comment", code);
		c.put("type", type);
		c.put("length", length);
		c.put("primary", primary ? 1 : 0);
		return c;
	}

	static Map<String, Object> table(String code, List<Map<String, Object>> columns) {
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("code", code);
		t.put("name", "t_" + code);
		t.put("comment", "table " + code);
		t.put("dsKey", "datasourceDefault");
		t.put("external", 0);
		t.put("columns", columns);
		return t;
	}

	static List<Map<String, Object>> mainColumns(String nameRule) {
		List<Map<String, Object>> cols = new ArrayList<>();
		cols.add(col("id", "id_", "varchar", 64, true));
		Map<String, Object> name = col("name", "name_", "varchar", 50, false);
		name.put("validRule", nameRule);
		cols.add(name);
		Map<String, Object> amount = col("amount", "amount_", "number", 10, false);
		amount.put("decimal", 2);
		cols.add(amount);
		Map<String, Object> creator = col("creator", "creator_", "varchar", 64, false);
		creator.put("defaultValue", "${currentUserId}");
		cols.add(creator);
		return cols;
	}

	static List<Map<String, Object>> childColumns() {
		List<Map<String, Object>> cols = new ArrayList<>();
		cols.add(col("id", "id_", "varchar", 64, true));
		cols.add(col("parentId", "parent_id_", "varchar", 64, false));
		cols.add(col("item", "item_", "varchar", 50, false));
		return cols;
	}

	/** A relation tree: the main table, with the child table one-to-many when given. */
	static Map<String, Object> rel(String main, String child) {
		Map<String, Object> rel = new LinkedHashMap<>();
		rel.put("tableCode", main);
		rel.put("type", "main");
		List<Map<String, Object>> children = new ArrayList<>();
		if (child != null) {
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("tableCode", child);
			c.put("type", "oneToMany");
			c.put("fks", List.of(Map.of("from", "parentId", "type", "parentField", "value", "id")));
			children.add(c);
		}
		rel.put("children", children);
		return rel;
	}

	static Map<String, Object> bo(String code, Map<String, Object> rel, Object interfaceList) {
		Map<String, Object> bo = new LinkedHashMap<>();
		bo.put("code", code);
		bo.put("name", "object " + code);
		bo.put("persistenceType", "db");
		bo.put("saveIndex", 1);
		bo.put("rel", rel);
		bo.put("interfaceList", interfaceList == null ? List.of() : interfaceList);
		return bo;
	}

	Fixture saveFixture(String nameRule, Object interfaceList) throws Exception {
		return saveFixture(new Fixture(), nameRule, interfaceList);
	}

	/** Saves and creates both tables, then saves the business object over them. */
	Fixture saveFixture(Fixture f, String nameRule, Object interfaceList) throws Exception {
		ok(post("bizTable/saveAndCreate?create=true", table(f.main, mainColumns(nameRule))));
		ok(post("bizTable/saveAndCreate?create=true", table(f.child, childColumns())));
		f.boId = ok(post("bizObject/save", bo(f.bo, rel(f.main, f.child), interfaceList))).asText();
		return f;
	}

	/** A new main row, marked loaded as the code's own helpers mark new rows. */
	BizData newMain(Fixture f, String name) {
		BizData d = (BizData) bizDataService.createBizData(f.bo, null);
		d.setLoad(f.main, true);
		d.put("name", name);
		return d;
	}

	static void addChild(BizData main, Fixture f, String item) {
		BizData c = new BizData(main.getRel().find(f.child), null, null);
		main.addChildren(c);
		c.setLoad(f.child, true);
		c.put("item", item);
	}

	int count(String sql, Object... args) {
		return jdbcTemplate.queryForObject(sql, Integer.class, args);
	}

	// ---------- 1. business tables ----------

	@Test
	void businessTables() throws Exception {
		String s = RandomUtil.randomString("abcdefghijklmnopqrstuvwxyz", 8);
		String created = "ot_" + s;
		String plain = "ou_" + s;
		JsonNode res = post("bizTable/saveAndCreate?create=true", table(created, mainColumns(null)));
		String createdId = ok(res).asText();
		assertEquals("保存并生成物理表成功", res.path("message").asText());
		res = post("bizTable/saveAndCreate", table(plain, childColumns()));
		String plainId = ok(res).asText();
		assertEquals("保存成功", res.path("message").asText());
		assertEquals(1, count("select count(*) from information_schema.tables where table_schema = database() and table_name = ?", "t_" + created));

		Map<String, Object> duplicate = table(created, mainColumns(null));
		duplicate.put("name", "t_dup_" + s);
		assertTrue(refused(post("bizTable/saveAndCreate", duplicate)).contains("编码【" + created + "】已存在"));

		JsonNode byId = ok(get("bizTable/getTable", "id", createdId));
		assertEquals(created, byId.path("code").asText());
		JsonNode filled = ok(get("bizTable/getTable", "code", plain, "fill", "1"));
		assertEquals(3, filled.path("columns").size());
		assertFalse(filled.path("createdTable").asBoolean());
		assertTrue(ok(get("bizTable/getTable", "code", created, "fill", "1")).path("createdTable").asBoolean());

		assertTrue(post("bizTable/createTable?code=" + plain, "").path("message").asText().contains("创建表【t_" + plain + "】成功"));
		assertTrue(refused(post("bizTable/createTable?code=" + plain, "")).contains("已存在"));

		jdbcTemplate.execute("CREATE OR REPLACE VIEW v_ov_" + s + " AS SELECT id_ FROM t_" + created);
		JsonNode tables = ok(get("bizTable/searchObjName", "dsKey", "datasourceDefault", "objName", s, "objType", "table"));
		assertTrue(tables.has("t_" + created) && tables.has("t_" + plain) && !tables.has("v_ov_" + s), tables::toString);
		JsonNode views = ok(get("bizTable/searchObjName", "dsKey", "datasourceDefault", "objName", s, "objType", "view"));
		assertTrue(views.has("v_ov_" + s) && !views.has("t_" + created), views::toString);
		jdbcTemplate.execute("DROP VIEW v_ov_" + s);

		JsonNode page = ok(post("bizTable/listJson", Map.of("queryParam", Map.of("code$VIN", created + "," + plain))));
		assertEquals(2, page.path("total").asInt());
		assertEquals("t_" + plain, ok(get("bizTable/get", "id", plainId)).path("name").asText());

		ok(post("bizObject/save", bo("ob_" + s, rel(created, null), null)));
		assertTrue(refused(get("bizTable/remove", "ids", createdId)).contains("使用中"));
		ok(get("bizTable/remove", "ids", plainId));
		assertTrue(refused(get("bizTable/getTable", "id", plainId)).contains("业务表不能为空"));
		assertEquals(0, count("select count(*) from biz_column where table_id_ = ?", plainId));

		// a new definition over the kept physical table is refused and leaves that table as it is
		Map<String, Object> again = table("ov_" + s, mainColumns(null));
		again.put("name", "t_" + plain);
		assertTrue(refused(post("bizTable/saveAndCreate", again)).contains("中表【t_" + plain + "】已存在"));
		assertEquals(3, count("select count(*) from information_schema.columns where table_schema = database() and table_name = ?", "t_" + plain));
	}

	// ---------- 2. business objects ----------

	@Test
	void businessObjects() throws Exception {
		List<Map<String, Object>> params = List.of(Map.of("name", "a", "required", true), Map.of("name", "b", "required", false));
		Fixture f = saveFixture(null, List.of(Map.of("alias", "sum", "params", params,
				"script", "Integer.parseInt(a) + Integer.parseInt(b ?: '0')")));
		assertEquals(1, count("select count(*) from information_schema.statistics where table_schema = database() and table_name = ? and column_name = 'parent_id_'", "t_" + f.child));

		String other = "ob2_" + f.sfx;
		String otherId = ok(post("bizObject/save", bo(other, rel(f.main, null), null))).asText();
		ok(post("bizTable/saveAndCreate", table("ox_" + f.sfx, childColumns())));
		assertTrue(refused(post("bizObject/save", bo("obx_" + f.sfx, rel("ox_" + f.sfx, null), null))).contains("数据库不存在表：t_ox_" + f.sfx));
		// the refusal stored nothing, so the same save succeeds once the table exists
		assertEquals(0, count("select count(*) from biz_object where code_ = ?", "obx_" + f.sfx));
		ok(get("bizTable/createTable", "code", "ox_" + f.sfx));
		ok(post("bizObject/save", bo("obx_" + f.sfx, rel("ox_" + f.sfx, null), null)));

		JsonNode bo = ok(get("bizObject/getBo", "id", f.boId, "fill", "1"));
		assertEquals(4, bo.path("rel").path("table").path("columns").size());
		assertEquals(f.child, bo.path("rel").path("children").get(0).path("table").path("code").asText());
		assertTrue(ok(get("bizObject/getBo", "code", f.bo)).path("rel").path("table").isNull());
		assertEquals(2, ok(get("bizObject/getBos", "id", f.boId + "," + otherId)).size());
		JsonNode bos = ok(get("bizObject/getBos", "code", f.bo + "," + other, "fill", "true"));
		assertEquals(2, bos.size());
		assertEquals(f.main, bos.get(0).path("rel").path("table").path("code").asText());

		assertEquals(5, ok(get("bizObject/executeInterface/" + f.bo + "/sum", "a", "2", "b", "3")).asInt());
		assertEquals(2, ok(get("bizObject/executeInterface/" + f.bo + "/sum", "a", "2")).asInt());
		assertTrue(refused(get("bizObject/executeInterface/" + f.bo + "/sum", "b", "3")).contains("参数【a】不能为空"));
		assertTrue(refused(get("bizObject/executeInterface/" + f.bo + "/none")).contains("不存在服务接口"));

		JsonNode page = ok(post("bizObject/listJson", Map.of("queryParam", Map.of("code$VIN", f.bo + "," + other))));
		assertEquals(2, page.path("total").asInt());
		ok(get("bizObject/remove", "ids", otherId));
		assertTrue(refused(get("bizObject/getBo", "id", otherId)).contains("业务对象不能为空"));
	}

	// ---------- 3. validation patterns ----------

	@Test
	void validationPatterns() throws Exception {
		String code = "op_" + RandomUtil.randomString("abcdefghijklmnopqrstuvwxyz", 8);
		Map<String, Object> pattern = Map.of("code", code, "name", "digits", "javaPattern", "^\\d+$", "message", "只能是数字");
		ok(post("bizPattern/save", pattern));
		assertTrue(refused(post("bizPattern/save", pattern)).contains("编码【" + code + "】已存在"));

		JsonNode all = ok(get("bizPattern/getAllBizValidator"));
		List<String> keys = new ArrayList<>();
		all.forEach(v -> keys.add(v.path("key").asText()));
		assertTrue(keys.contains("required") && keys.contains(code), keys::toString);

		assertTrue(ok(post("bizPattern/testJava", Map.of("javaPattern", "^\\d+$", "javaText", "123"))).asBoolean());
		assertFalse(ok(post("bizPattern/testJava", Map.of("javaPattern", "^\\d+$", "javaText", "12a"))).asBoolean());

		Fixture f = saveFixture(code + ",required", null);
		BizData bad = newMain(f, "abc");
		Exception e = assertThrows(RuntimeException.class, () -> bizDataService.saveData(bad));
		assertTrue(e.getMessage().contains("只能是数字"), e::getMessage);
		BizData empty = newMain(f, "");
		e = assertThrows(RuntimeException.class, () -> bizDataService.saveData(empty));
		assertTrue(e.getMessage().contains("不能为空"), e::getMessage);
		bizDataService.saveData(newMain(f, "123"));
		assertEquals(1, count("select count(*) from t_" + f.main));
	}

	// ---------- 4. permissions ----------

	@Test
	void permissionsByRestAndApi() throws Exception {
		Fixture f = saveFixture(null, null);
		String form = "of_" + f.sfx;
		Map<String, Object> boPermission = Map.of("code", f.bo, "rights", Map.of("w", List.of(Map.of("type", "user", "data", List.of(Map.of("id", "2"))))));
		Map<String, Object> body = new HashMap<>(Map.of("type", "form", "value", form, "boMap", Map.of(f.bo, boPermission)));
		String id = ok(post("bizPermission/save", body)).asText();
		assertEquals(id, ok(post("bizPermission/save", body)).asText());
		JsonNode stored = ok(get("bizPermission/getPermission", "type", "form", "value", form));
		assertEquals(id, stored.path("id").asText());
		assertEquals("2", stored.path("boMap").path(f.bo).path("rights").path("w").get(0).path("data").get(0).path("id").asText());

		String key = "fk_" + f.sfx;
		String config = JsonUtils.toJSONString(Map.of(f.bo, boPermission));
		for (String[] tv : new String[][] { { "flow", key + "-start" }, { "flowNode", key + "-task1" }, { "flow", key + "x-start" } }) {
			BizPermissionDTO dto = new BizPermissionDTO();
			dto.setType(tv[0]);
			dto.setValue(tv[1]);
			dto.setConfig(config);
			assertNotNull(bizPermissionApi.save(dto));
		}
		bizPermissionApi.copyFlowFormPermission(key, "to" + key);
		BizPermission copy = bizPermissionManager.get("flow", "to" + key + "-start");
		assertEquals("2", ((Map<?, ?>) ((List<?>) copy.getBoMap().get(f.bo).getRights().get("w").get(0).getData()).get(0)).get("id"));
		assertNotNull(bizPermissionManager.get("flowNode", "to" + key + "-task1"));
		assertNull(bizPermissionManager.get("flow", "to" + key + "x-start"));

		bizPermissionApi.deleteFlowFormPermission(key);
		assertNull(bizPermissionManager.get("flow", key + "-start"));
		assertNull(bizPermissionManager.get("flowNode", key + "-task1"));
		assertNotNull(bizPermissionManager.get("flow", key + "x-start"));
		assertNotNull(bizPermissionManager.get("flow", "to" + key + "-start"));
	}

	/** The object's result for the user when its only rule grants "w" to the rights data. */
	String result(Fixture f, String userId, String rightsJson) {
		BizPermission p = bizPermissionManager.getByBo(f.bo, null, null);
		BizObjectPermission op = p.getBoMap().get(f.bo);
		op.getRights().clear();
		op.getRights().put("w", JsonUtils.parseArray(rightsJson, RightsData.class));
		UserContextUtils.setUser(orgDirectory.getUser(userId));
		try {
			bizPermissionManager.calculate(p);
		} finally {
			UserContextUtils.clear();
		}
		return op.getResult();
	}

	@Test
	void permissionCalculators() throws Exception {
		Fixture f = saveFixture(null, null);
		assertEquals("w", result(f, "3", "[{\"type\":\"everyone\"}]"));
		assertEquals("n", result(f, "1", "[{\"type\":\"none\"}]"));
		assertEquals("w", result(f, "2", "[{\"type\":\"user\",\"data\":[{\"id\":\"2\"}]}]"));
		assertEquals("n", result(f, "3", "[{\"type\":\"user\",\"data\":[{\"id\":\"2\"}]}]"));
		assertEquals("w", result(f, "3", "[{\"type\":\"org\",\"data\":[{\"id\":\"org3\"}]}]"));
		assertEquals("n", result(f, "2", "[{\"type\":\"org\",\"data\":[{\"id\":\"org3\"}]}]"));
		assertEquals("w", result(f, "1", "[{\"type\":\"role\",\"data\":[{\"id\":\"role1\"}]}]"));
		assertEquals("n", result(f, "2", "[{\"type\":\"role\",\"data\":[{\"id\":\"role1\"}]}]"));
		assertEquals("w", result(f, "2", "[{\"type\":\"post\",\"data\":[{\"id\":\"post1\"}]}]"));
		assertEquals("n", result(f, "3", "[{\"type\":\"post\",\"data\":[{\"id\":\"post1\"}]}]"));
		assertEquals("w", result(f, "1", "[{\"type\":\"script\",\"data\":\"1 + 1 == 2\"}]"));
		assertEquals("n", result(f, "1", "[{\"type\":\"script\",\"data\":\"false\"}]"));
		Exception e = assertThrows(RuntimeException.class, () -> result(f, "1", "[{\"type\":\"robot\"}]"));
		assertTrue(e.getMessage().contains("权限类型【robot】找不到计算器"), e::getMessage);

		// A form without stored rules: the object gets the default rule, tables and columns take the
		// object's result, and a read-only form gets editable results as read.
		BizPermission p = bizPermissionManager.getByBo(f.bo, BizPermissionType.FORM, "of_" + f.sfx);
		Map<String, Object> columns = new HashMap<>();
		Map<String, Object> tables = new HashMap<>();
		bizPermissionManager.calculate(p, columns, tables, true);
		assertEquals("r", ((Map<?, ?>) tables.get(f.bo)).get(f.child));
		assertEquals("r", ((Map<?, ?>) ((Map<?, ?>) columns.get(f.bo)).get(f.main)).get("amount"));
		assertEquals("w", p.getBoMap().get(f.bo).getTableMap().get(f.main).getResult());
	}

	// ---------- 5. business data ----------

	@Test
	void businessData() throws Exception {
		Fixture f = saveFixture(null, null);
		BizData order = newMain(f, "order A");
		order.put("amount", "12.5");
		addChild(order, f, "pen");
		addChild(order, f, "ink");
		UserContextUtils.setUser(orgDirectory.getUser("2"));
		try {
			bizDataService.saveData(order);
		} finally {
			UserContextUtils.clear();
		}
		Object id = order.getPk();
		assertEquals(2, count("select count(*) from t_" + f.child + " where parent_id_ = ?", id));
		assertEquals(1, count("select count(*) from t_" + f.main + " where creator_ = '2'"));
		bizDataService.saveData(newMain(f, "order B"));

		BizData loaded = (BizData) bizDataService.createBizData(f.bo, id.toString());
		bizDataService.loadData(loaded);
		assertEquals("order A", loaded.getString("name"));
		assertEquals("12.5", loaded.getString("amount").replaceAll("0+$", ""));
		assertEquals(2, loaded.getChild(f.child).size());

		assertEquals(id, bizDataService.queryOne(f.bo, "name", "order A").getString("id"));
		assertEquals(2, bizDataService.query(f.bo, Map.of()).size());
		assertEquals(1, bizDataService.query(f.bo, "name", "order B").size());
		Exception e = assertThrows(RuntimeException.class, () -> bizDataService.queryOne(f.bo, "name", "order C"));
		assertTrue(e.getMessage().contains("查询结果不唯一"), e::getMessage);

		BizData clone = (BizData) bizDataService.cloneData(f.bo, id);
		assertNull(clone.getPk());
		assertTrue(clone.getChildren(f.child).stream().allMatch(c -> c.getPk() == null));
		clone.setLoad(f.main, true);
		bizDataService.saveData(clone);
		assertNotEquals(id, clone.getPk());
		assertEquals(2, count("select count(*) from t_" + f.main + " where name_ = 'order A'"));
		assertEquals(4, count("select count(*) from t_" + f.child));

		e = assertThrows(RuntimeException.class, () -> bizDataService.delete(f.bo, "name", "order A", 1));
		assertTrue(e.getMessage().contains("超过最大限制"), e::getMessage);
		assertEquals(1, bizDataService.delete(f.bo, "name", "order B", 1));
		bizDataService.removeData(loaded);
		assertEquals(1, count("select count(*) from t_" + f.main));
		assertEquals(2, count("select count(*) from t_" + f.child));
		assertEquals(1, bizDataService.delete(f.bo, Map.of("name", "order A"), 0));
		assertEquals(0, count("select count(*) from t_" + f.child));
	}

	/** Child sets: new rows filled into a row without children, and a set keyed by a child field. */
	@Test
	void businessDataChildSets() throws Exception {
		Fixture f = saveFixture(null, null);
		BizData order = newMain(f, "order A");
		bizDataService.saveData(order);
		BizData loaded = (BizData) bizDataService.createBizData(f.bo, order.getPk().toString());
		assertTrue(loaded.getChildren().get(f.child).isEmpty());
		// only new child rows and no field of the row itself
		bizDataService.fillBizDataMap(Map.of(f.bo, Map.of(f.child + "List", List.of(Map.of("item", "pen")))), Map.of(f.bo, loaded));
		assertEquals(1, count("select count(*) from t_" + f.child + " where parent_id_ = ?", order.getPk()));

		// a child-field key, whose index goes on the parent's column: the relation does not own its
		// rows, so a save without them keeps them
		Map<String, Object> shared = rel(f.main, f.child);
		((List<Map<String, Object>>) shared.get("children")).get(0).put("fks", List.of(Map.of("from", "item", "type", "childField", "value", "name")));
		ok(post("bizObject/save", bo("os_" + f.sfx, shared, null)));
		assertEquals(1, count("select count(*) from information_schema.statistics where table_schema = database() and table_name = ? and column_name = 'name_'", "t_" + f.main));
		jdbcTemplate.update("insert into t_" + f.child + " (id_, parent_id_, item_) values ('s1', 'other', 'order A')");
		BizData byName = (BizData) bizDataService.createBizData("os_" + f.sfx, order.getPk().toString());
		byName.getData();
		byName.setLoad(f.child, true);
		bizDataService.saveData(byName);
		assertEquals(1, count("select count(*) from t_" + f.child + " where id_ = 's1'"));
	}

	@Test
	void businessDataByInterfaceScripts() throws Exception {
		Fixture f = new Fixture();
		String get = "def d = bizDataService.createBizData('" + f.bo + "', id); d.setLoad('" + f.main
				+ "', true); d.put('name', 'from get script'); return d";
		saveFixture(f, null, List.of(Map.of("alias", "save", "script", "data.put('name', 'saved by script')"),
				Map.of("alias", "delete", "script", "bizDataService.throwMsg('delete script ' + id)"),
				Map.of("alias", "get", "script", get)));

		BizData order = newMain(f, "order A");
		bizDataService.saveData(order);
		assertEquals("saved by script", order.getString("name"));
		assertEquals(0, count("select count(*) from t_" + f.main));
		// inside a flow only interfaces marked for flows run, so this one is stored
		bizDataService.saveDataInFlow(newMain(f, "order B"));
		assertEquals(1, count("select count(*) from t_" + f.main));

		Exception e = assertThrows(RuntimeException.class, () -> bizDataService.removeData(bizDataService.createBizData(f.bo, "42")));
		assertEquals("delete script 42", e.getMessage());
		BizData loaded = (BizData) bizDataService.createBizData(f.bo, "7");
		bizDataService.loadData(loaded);
		assertEquals("from get script", loaded.getString("name"));
	}
}
