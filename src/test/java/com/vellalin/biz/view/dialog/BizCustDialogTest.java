/*
 * Runs custom dialogs backed by a database table and a view through their REST endpoints, using
 * the rows the support class creates. Each test saves a dialog with saveOrUpdate and then reads it
 * back. The reads cover paged and unpaged lists, conditions and sorting, mapping to return names,
 * and a tree that starts from a plain or scripted initial node. The names helper pulls one field
 * out of each JSON row and is shared with the other dialog tests.
 */
package com.vellalin.biz.view.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Custom dialogs on the database: save (duplicate code refused), getByCode, paged and unpaged list
 * data from a table and a view, simple data, the sync tree, the source's columns, and the
 * inherited listJson, get and remove.
 */
class BizCustDialogTest extends DialogTestSupport {

	@Test
	void listDialogsFromTableAndView() throws Exception {
		String table = createTable();
		String code = unique("list");
		Map<String, Object> dialog = listDialog(code, "database", "table", table);
		ok(post("bizCustDialog/saveOrUpdate", dialog));
		// The map still has no id, so saving it again is a second insert of the same code and is
		// refused.
		assertTrue(refused(post("bizCustDialog/saveOrUpdate", dialog)).contains("already exists"));

		JsonNode saved = ok(get("bizCustDialog/getByCode/" + code));
		assertEquals("userName", saved.path("returnFields").get(1).path("returnName").asText());
		// The fixed condition's value is stored as an object with a text field; here it is status
		// 1.
		assertEquals("1", saved.path("conditionFields").get(0).path("value").path("text").asText());

		// pageSize 0 takes the dialog's 2; status = 1 leaves four rows, sorted by name descending
		JsonNode page = ok(post("bizCustDialog/listData/" + code, new HashMap<>()));
		assertEquals(4, page.path("total").asLong());
		assertEquals(List.of("Root", "Delta"), names(page.path("rows"), "name"));
		// pageNo 2 with the dialog's size of 2 gives the third and fourth rows of the
		// name-descending order.
		Map<String, Object> second = new HashMap<>(Map.of("pageNo", 2));
		assertEquals(List.of("Beta", "Alpha"), names(ok(post("bizCustDialog/listData/" + code, second)).path("rows"), "name"));

		// a view, not paged, ascending, with a request condition on top of the fixed one
		String viewCode = unique("view");
		Map<String, Object> viewDialog = listDialog(viewCode, "database", "view", createView(table));
		// A page value of 0 turns paging off, so listData answers a bare array instead of a page
		// object with rows and total.
		viewDialog.put("page", 0);
		viewDialog.put("sortFields", List.of(Map.of("columnName", "name", "sortType", "ASC")));
		ok(post("bizCustDialog/saveOrUpdate", viewDialog));
		JsonNode all = ok(post("bizCustDialog/listData/" + viewCode, new HashMap<>()));
		assertEquals(List.of("Alpha", "Beta", "Delta", "Root"), names(all, "name"));
		// $VLK is a like match: ta matches Beta and Delta, and the fixed status condition still
		// applies to both.
		JsonNode simple = ok(post("bizCustDialog/listSimpleData/" + viewCode, query(Map.of("name$VLK", "ta"))));
		assertEquals(List.of("Beta", "Delta"), names(simple, "userName"));
		assertEquals(List.of("2", "5"), names(simple, "userId"));

		// getTable reads its columns from the posted dialog, so this dialog is never saved.
		Map<String, Object> unsaved = listDialog(unique("x"), "database", "table", table);
		JsonNode columns = ok(post("bizCustDialog/getTable", unsaved)).path("columns");
		// The names are lower-cased and sorted, so the check does not depend on the case or order
		// in which the database reports columns.
		assertEquals(List.of("id", "name", "pid", "status"), names(columns, "name").stream().map(String::toLowerCase).sorted().toList());

		Map<String, Object> byCode = new HashMap<>(Map.of("queryParam", Map.of("code$VEQ", viewCode)));
		String id = ok(post("bizCustDialog/listJson", byCode)).path("rows").get(0).path("id").asText();
		assertEquals(viewCode, ok(get("bizCustDialog/get", "id", id)).path("code").asText());
		// remove takes its ids from the query string, so the body is empty.
		ok(post("bizCustDialog/remove?ids=" + id, ""));
		assertEquals(0, ok(post("bizCustDialog/listJson", byCode)).path("rows").size());
	}

	@Test
	void syncTreeWithInitialNode() throws Exception {
		String code = unique("tree");
		Map<String, Object> dialog = listDialog(code, "database", "table", createTable());
		dialog.put("style", "tree");
		// key, label and parentKey replace the column names in listSimpleData rows, as the final
		// checks show.
		dialog.put("returnFields", List.of(Map.of("columnName", "id", "returnName", "key"),
				Map.of("columnName", "name", "returnName", "label"), Map.of("columnName", "pid", "returnName", "parentKey")));
		Map<String, Object> treeConfig = new HashMap<>(Map.of("id", "id", "pid", "pid", "idType", "varchar", "pidType", "varchar",
				"showColumn", "name", "pidInitVal", "0", "sync", true));
		dialog.put("treeConfig", treeConfig);
		ok(post("bizCustDialog/saveOrUpdate", dialog));

		// no node has id 0, so the children of 0 come back
		JsonNode roots = ok(post("bizCustDialog/treeData/" + code, new HashMap<>()));
		assertEquals(List.of("Root"), names(roots, "name"));
		// Root has two children, Beta and Alpha.
		assertEquals(2, roots.get(0).path("childCount").asInt());
		assertTrue(roots.get(0).path("isParent").asBoolean());

		// Passing id returns that node's children; Beta has children of its own and Alpha has
		// none.
		JsonNode children = ok(post("bizCustDialog/treeData/" + code, query(Map.of("id", "1"))));
		assertEquals(List.of("Beta", "Alpha"), names(children, "name"));
		assertEquals(List.of("true", "false"), names(children, "isParent"));

		// the initial node from a script, found by its id
		treeConfig.put("pidInitVal", "'2'");
		// With pidInitValScript set, the value is evaluated as a script, and the quoted '2' gives
		// id 2. listSimpleData then returns that one node found by its id, not the node's
		// children.
		treeConfig.put("pidInitValScript", true);
		dialog.put("id", ok(get("bizCustDialog/getByCode/" + code)).path("id").asText());
		ok(post("bizCustDialog/saveOrUpdate", dialog));
		JsonNode simple = ok(post("bizCustDialog/listSimpleData/" + code, new HashMap<>()));
		assertEquals(1, simple.size());
		assertEquals("Beta", simple.get(0).path("label").asText());
		assertEquals("1", simple.get(0).path("parentKey").asText());
		// The initial node still carries its child count, 2 for Beta.
		assertEquals(2, simple.get(0).path("childCount").asInt());
	}

	/** The text of one field of each row. */
	static List<String> names(JsonNode rows, String field) {
		// The list keeps the JSON array's order, so callers that check membership only must sort
		// it first.
		List<String> result = new ArrayList<>();
		rows.forEach(r -> result.add(r.path(field).asText()));
		return result;
	}
}
