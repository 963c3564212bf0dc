/*
 * Tests dialogs whose rows come from outside the database: a local JDK HttpServer that answers
 * POSTs, and a bean method named in beanId.method form. Each test saves a dialog through
 * saveOrUpdate and then reads it through listSimpleData, listData or treeData. The checks cover
 * how request parameters reach the source, how its answer is mapped and paged, and when it is
 * refused. An unknown dataSource is refused both when listing data and when reading the source's
 * columns.
 */
package com.vellalin.biz.view.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The data sources a dialog's dataSource picks: HTTP (the query POSTed to the dialog's URL),
 * INTERFACE (a bean method) and an unknown source. DATABASE is covered by BizCustDialogTest.
 */
class BizCustDialogSourceTest extends DialogTestSupport {

	@Test
	void httpSource() throws Exception {
		// Port 0 lets the operating system choose a free port, which is read back from getAddress
		// before the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// /rows answers an array of the requested names, /page a page object, /bad no JSON
		server.createContext("/", exchange -> {
			JsonNode request = objectMapper.readTree(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			List<Map<String, Object>> rows = new java.util.ArrayList<>();
			// Every row is built from the name$VIN list in the posted queryParam, so the rows
			// returned show which query body, with its variables resolved, reached the server.
			for (String name : request.path("queryParam").path("name$VIN").asText().split(",")) {
				rows.add(Map.of("id", "id-" + name, "name", name));
			}
			// The page answer echoes the posted pageSize, so the test can see which page size the
			// dialog sent.
			Object answer = path.endsWith("page") ? Map.of("rows", rows, "total", 42, "pageSize", request.path("pageSize").asLong()) : rows;
			byte[] body = path.endsWith("bad") ? "<html/>".getBytes(StandardCharsets.UTF_8) : objectMapper.writeValueAsBytes(answer);
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			String code = unique("http");
			ok(post("bizCustDialog/saveOrUpdate", listDialog(code, "http", null, url + "rows")));
			// ${currentUserName} is replaced by the signed-in user's name before the POST
			JsonNode rows = ok(post("bizCustDialog/listSimpleData/" + code, query(Map.of("name$VIN", "${currentUserName},bob"))));
			// The server's name and id fields come back under userName and userId, the dialog's
			// return names.
			assertEquals(List.of("Administrator", "bob"), BizCustDialogTest.names(rows, "userName"));
			assertEquals(List.of("id-Administrator", "id-bob"), BizCustDialogTest.names(rows, "userId"));

			String pageCode = unique("httpp");
			ok(post("bizCustDialog/saveOrUpdate", listDialog(pageCode, "http", null, url + "page")));
			JsonNode page = ok(post("bizCustDialog/listData/" + pageCode, query(Map.of("name$VIN", "a,b,c"))));
			assertEquals(42, page.path("total").asLong());
			// The page size is 2 because a listData call without pageSize uses the dialog's own
			// size. The total of 42 is kept from the server's answer even though only three rows
			// came back.
			assertEquals(2, page.path("pageSize").asLong());
			assertEquals(List.of("a", "b", "c"), BizCustDialogTest.names(page.path("rows"), "name"));

			String badCode = unique("httpb");
			ok(post("bizCustDialog/saveOrUpdate", listDialog(badCode, "http", null, url + "bad")));
			// A 200 response whose body is not JSON is refused with an error, not read as an empty
			// result.
			assertTrue(refused(post("bizCustDialog/listData/" + badCode, query(Map.of("name$VIN", "a")))).contains("格式不正确"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void interfaceSource() throws Exception {
		String code = unique("bean");
		Map<String, Object> dialog = listDialog(code, "interface", null, "dialogRowsBean.rows");
		// The condition is fixed at status 7, while the request below asks for status 0.
		dialog.put("conditionFields", List.of(condition("status", "varchar", "7")));
		ok(post("bizCustDialog/saveOrUpdate", dialog));
		// The ids reach the bean method, and its rows follow them: 3 and 8.
		JsonNode rows = ok(post("bizCustDialog/listData/" + code, query(Map.of("ids", "3,8", "status", "0"))));
		assertEquals(List.of("3", "8"), BizCustDialogTest.names(rows, "id"));
		// the dialog's fixed condition overrides the request's value
		assertEquals(List.of("7", "7"), BizCustDialogTest.names(rows, "status"));

		dialog.put("style", "tree");
		dialog.put("treeConfig", Map.of("id", "id", "pid", "pid", "showColumn", "name"));
		// Sending the stored id makes this save an update of the same code rather than a second
		// insert, which would be refused.
		dialog.put("id", ok(get("bizCustDialog/getByCode/" + code)).path("id").asText());
		ok(post("bizCustDialog/saveOrUpdate", dialog));
		JsonNode tree = ok(post("bizCustDialog/treeData/" + code, query(Map.of("ids", "1,2"))));
		// Each row's paged field reads false, so the tree request reached the bean unpaged.
		assertEquals(List.of("false", "false"), BizCustDialogTest.names(tree, "paged"));

		String badCode = unique("beanb");
		// A target with two dots is not a beanId.method pair, and the refusal message names that
		// form.
		ok(post("bizCustDialog/saveOrUpdate", listDialog(badCode, "interface", null, "dialogRowsBean.rows.all")));
		assertTrue(refused(post("bizCustDialog/listData/" + badCode, new HashMap<>())).contains("beanId.method"));
	}

	@Test
	void unknownSourceIsRefused() throws Exception {
		String code = unique("ftp");
		ok(post("bizCustDialog/saveOrUpdate", listDialog(code, "ftp", null, "ftp://x")));
		assertTrue(refused(post("bizCustDialog/listData/" + code, new HashMap<>())).contains("ftp"));
		// getTable is refused for the same source type, even for a dialog posted without being
		// saved.
		assertTrue(refused(post("bizCustDialog/getTable", listDialog(code, "ftp", null, "x"))).contains("ftp"));
	}
}
