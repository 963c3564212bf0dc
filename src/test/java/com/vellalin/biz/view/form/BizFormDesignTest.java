/*
 * Covers form design through the HTTP endpoints and the DesignJson model: generating pc and mobile
 * forms and their tables from the shared fixture, rendering every column, a dialog with incomplete
 * mappings, hidden columns, refusal for a missing template, save, list and getVO, export and
 * import, and removal. Most tests call initTemplates first because createForm needs the built-in
 * templates, and take a unique code so their generated objects, tables and forms do not collide.
 * Generated names are the code plus fixed suffixes such as "_AbBo", "_pc", "_mobile" and
 * "_ab_table".
 */
package com.vellalin.biz.view.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.biz.view.design.entity.DesignColumn;
import com.vellalin.biz.view.design.entity.DesignJson;
import com.vellalin.biz.view.design.entity.DesignTable;
import com.vellalin.biz.view.design.entity.DesignTabs;
import com.vellalin.biz.view.design.entity.DesignTabsColumn;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Form design: saving, generating forms in both modes, listing, export and import, and removal.
 */
class BizFormDesignTest extends FormTestSupport {

	@Autowired
	JdbcTemplate jdbcTemplate;

	/** The v-model of every column of the fixture, given the design code. */
	static List<String> models(String code) {
		// Main-table controls bind under data plus the bo code, subtable controls under the items
		// table code; for code "x" the first model is v-model="data.x_AbBo.subject".
		String data = "v-model=\"data." + code + "_AbBo.";
		String row = "v-model=\"" + code + "_items_AbTable.";
		return List.of(data + "subject\"", data + "amount\"", data + "startDate\"", data + "grade\"",
				data + "remark\"", data + "urgent\"", row + "itemName\"", row + "price\"");
	}

	@Test
	void createFormBuildsTablesAndRendersEveryColumn() throws Exception {
		initTemplates();
		String code = unique("fmd");
		JsonNode vo = createForm(design(code));
		assertEquals(code + "_AbBo", vo.path("boCode").asText());
		assertEquals(code + "_pc", vo.path("pcFormCode").asText());
		assertEquals(code + "_mobile", vo.path("mbFormCode").asText());
		assertEquals(0, jdbcTemplate.queryForObject("select count(*) from " + code + "_ab_table", Integer.class));
		assertEquals(0, jdbcTemplate.queryForObject("select count(*) from " + code + "_items_ab_table", Integer.class));

		// Each generated form is checked the same way: its html must contain all eight models, its
		// js the mixin, and its status must be design.
		for (String formCode : List.of(code + "_pc", code + "_mobile")) {
			JsonNode form = ok(get("bizForm/getForm", "code", formCode));
			String html = form.path("html").asText();
			models(code).forEach(m -> assertTrue(html.contains(m), () -> formCode + " lacks " + m + ":\n" + html));
			assertTrue(form.path("js").asText().contains("custFormComponentMixin"));
			assertEquals("design", form.path("status").asText());
		}

		// a second design on the business object just generated
		String other = unique("fmb");
		ObjectNode json = design(other);
		// Mode "bo" with the first design's business object makes the second design reuse it, so
		// its html binds the models built from code, not from other.
		json.put("mode", "bo").put("boCode", code + "_AbBo").put("formMode", "pc");
		JsonNode second = createForm(json);
		assertEquals(code + "_AbBo", second.path("boCode").asText());
		String html = ok(get("bizForm/getForm", "code", other + "_pc")).path("html").asText();
		models(code).forEach(m -> assertTrue(html.contains(m), () -> "lacks " + m));

		// the business object is in use by both designs
		String boId = ok(get("bizObject/getBo", "code", code + "_AbBo")).path("id").asText();
		// Removing the business object is refused while designs use it, and the message names both
		// design codes.
		String msg = refused(post("bizObject/remove?ids=" + boId, ""));
		assertTrue(msg.contains(code) && msg.contains(other), msg);
	}

	@Test
	void createFormWithDialogMappingRowsAllIncomplete() throws Exception {
		initTemplates();
		String code = unique("fmq");
		// a dialog column and a subtable search whose mapping rows all lack one side
		ObjectNode json = design(code);
		// One mapping row has only a dialogField and the other only a boField, so neither forms a
		// pair; inserting the dialog column at index 2 shifts later columns, so the old /column/6
		// is reached as /column/7.
		Map<String, Object> dialog = Map.of("dialogKey", "dlg", "mappingBo", "data.x", "mappingFields", List.of(Map.of("dialogField", "name"), Map.of("boField", "pick")));
		((ArrayNode) json.get("column")).insert(2, objectMapper.valueToTree(Map.of("type", "customDialog",
				"code", "pick", "label", "选择", "span", 12, "fieldType", "varchar", "maxlength", 64, "ctrDialogConfig", dialog)));
		((ObjectNode) json.at("/column/7")).set("tablePlugins", objectMapper.valueToTree(List.of(Map.of("key", "custSearch", "dialogKey", "dlg",
				"mappingBo", "data.x", "mappingFields", List.of(Map.of("dialogField", "name"))))));
		createForm(json);
		String html = ok(get("bizForm/getForm", "code", code + "_pc")).path("html").asText();
		assertTrue(html.contains("<ab-custom-dialog") && html.contains("<ab-custom-query"), html);
		// The dialog column and the search plugin each render an empty value-mapping, so the count
		// is exactly 2.
		assertEquals(2, StrUtil.count(html, ":value-mapping=\"{}\""), html);
	}

	@Test
	void getColumnsKeepsHiddenColumnsInGetFields() throws Exception {
		// hidden: amount at the top, grade in the group, urgent in the second tab pane
		ObjectNode json = design("fmh");
		((ObjectNode) json.at("/column/2")).put("show", false);
		((ObjectNode) json.at("/column/3/children/column/1")).put("show", false);
		((ObjectNode) json.at("/column/5/tabsColumn/1/children/column/0")).put("show", false);
		DesignJson designJson = JsonUtils.parseObject(json, DesignJson.class);
		DesignTable group = (DesignTable) designJson.getAllColumns().get(3);
		DesignTabsColumn pane = ((DesignTabs) designJson.getAllColumns().get(5)).getTabsColumn().get(1);
		// The column lists count only shown columns, so the pane whose single column is hidden is
		// empty, while getFields still lists all six codes in order, hidden ones included; the
		// design is parsed straight into DesignJson, so no templates are loaded.
		assertEquals(6, designJson.getColumns().size());
		assertEquals(1, group.getColumns().size());
		assertEquals(0, pane.getColumns().size());
		assertEquals(List.of("subject", "amount", "startDate", "grade", "remark", "urgent"),
				designJson.getFields().stream().map(DesignColumn::getCode).toList());
	}

	@Test
	void createFormRefusedForAMissingTemplateStoresNothing() throws Exception {
		initTemplates();
		String code = unique("fmt");
		ObjectNode json = design(code).put("pcTemplateCode", "noSuchTemplate");
		// The refusal carries the template code; the count adds design rows with this code and
		// table rows whose code starts with it, and zero shows nothing was stored.
		assertEquals("模板【noSuchTemplate】不存在", refused(post("bizFormDesign/createForm", Map.of("json", json))));
		assertEquals(0, jdbcTemplate.queryForObject("select (select count(*) from biz_form_design where code_ = ?)"
				+ " + (select count(*) from biz_table where code_ like ?)", Integer.class, code, code + "%"));

		// The same code then succeeds, so the refused attempt left no code conflict behind.
		assertEquals(code + "_pc", createForm(design(code)).path("pcFormCode").asText());
	}

	@Test
	void saveJsonListAndGetVO() throws Exception {
		initTemplates();
		String code = unique("fms");
		Map<String, Object> dto = new HashMap<>();
		dto.put("json", design(code));
		JsonNode saved = ok(post("bizFormDesign/saveJson", dto));
		String id = saved.path("id").asText();
		// Saving the same body again is refused because the code already exists.
		assertTrue(refused(post("bizFormDesign/saveJson", dto)).contains("编码已存在"));

		JsonNode vo = ok(get("bizFormDesign/getVO", "id", id));
		assertEquals(code, vo.path("code").asText());
		// saveJson stores the design only, so no pc form code is set yet.
		assertTrue(vo.path("pcFormCode").isNull() || vo.path("pcFormCode").isMissingNode());
		// getVO accepts id, copyId or formCode; with none of them it is refused.
		assertEquals(code, ok(get("bizFormDesign/getVO", "copyId", id)).path("code").asText());
		assertTrue(refused(get("bizFormDesign/getVO")).contains("参数不能为空"));

		((ObjectNode) dto.get("json")).put("id", id).put("rev", saved.path("rev").asInt());
		// With the saved id and rev in the json, createForm updates the stored design instead of
		// inserting one, so the returned id matches and the mobile form code leads back to it.
		JsonNode created = createForm((ObjectNode) dto.get("json"));
		assertEquals(id, created.path("id").asText());
		assertEquals(id, ok(get("bizFormDesign/getVO", "formCode", code + "_mobile")).path("id").asText());

		Map<String, Object> query = new HashMap<>();
		// The filter matches this code exactly, so one row comes back carrying both form codes and
		// statuses.
		query.put("queryParam", Map.of("code$VEQ", code));
		JsonNode rows = ok(post("bizFormDesign/listVOJson", query)).path("rows");
		assertEquals(1, rows.size());
		assertEquals(code + "_pc", rows.get(0).path("pcFormCode").asText());
		assertEquals("design", rows.get(0).path("mbFormStatus").asText());
	}

	@Test
	void exportThenImport() throws Exception {
		initTemplates();
		String code = unique("fme");
		createForm(design(code));
		// exportXml returns an object keyed by design code, each bundle holding the design, the
		// forms and the bo.
		JsonNode export = ok(call(MockMvcRequestBuilders.post(PREFIX + "bizFormDesign/exportXml").param("codes", code)));
		JsonNode bundle = export.path(code);
		assertEquals(code + "_pc", bundle.path("pcForm").path("code").asText());
		assertEquals(code + "_AbBo", bundle.path("bo").path("code").asText());

		((ObjectNode) bundle.path("design")).put("name", "导入后");
		// The design name was changed in the bundle before upload; finding it on getVO afterwards
		// shows the import overwrote the stored design.
		MockMultipartFile file = new MockMultipartFile("file", "forms.json", "application/json",
				objectMapper.writeValueAsString(export).getBytes(StandardCharsets.UTF_8));
		assertEquals("导入成功", ok(call(MockMvcRequestBuilders.multipart(PREFIX + "bizFormDesign/importXml").file(file))).asText());
		assertEquals("导入后", ok(get("bizFormDesign/getVO", "formCode", code + "_pc")).path("name").asText());
	}

	@Test
	void removeChecksProcessUsage() throws Exception {
		initTemplates();
		String code = unique("fmr");
		String id = createForm(design(code)).path("id").asText();
		ok(post("bizFormDesign/remove?ids=" + id, ""));
		JsonNode gone = ok(get("bizForm/getForm", "code", code + "_pc"));
		assertTrue(gone.isNull() || gone.isMissingNode(), gone::toString);

		// the process-usage stand-in lists form used_form_pc
		JsonNode used = get("bizFormDesign/getVO", "formCode", "used_form_pc");
		// The form may already exist from an earlier test, so it is looked up first and created
		// under the fixed code "used_form" only when getVO fails.
		String usedId = used.path("success").asBoolean() ? ok(used).path("id").asText() : null;
		if (usedId == null) {
			ObjectNode json = design("used_form");
			json.put("formMode", "pc");
			usedId = createForm(json).path("id").asText();
		}
		// Removal is refused for a form in process use, and the message names that form code.
		assertTrue(refused(post("bizFormDesign/remove?ids=" + usedId, "")).contains("used_form_pc"));
	}
}
