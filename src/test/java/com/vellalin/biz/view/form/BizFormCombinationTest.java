/*
 * Saves a combination whose design parameters mix user and org placeholders, a URL parameter,
 * fixed values and an expand SQL, then asks the design endpoint to resolve them and checks each
 * value. The refresh endpoint is then called with a quote-laden combo value; it must yield no
 * comboName, and the URL parameter left out of the request resolves to an empty string. A design
 * request for an unknown code is refused with a message naming it.
 */
package com.vellalin.biz.view.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Combination forms: parameters from the request, from the signed-in user and from the expand SQL.
 */
class BizFormCombinationTest extends FormTestSupport {

	@Test
	void designResolvesParams() throws Exception {
		String code = unique("fmk");
		Map<String, Object> designJson = new HashMap<>();
		designJson.put("params", List.of(
				Map.of("name", "userId", "value", "${currentUserId}"),
				Map.of("name", "account", "value", "${currentUserAccount}"),
				Map.of("name", "orgId", "value", "${currentOrgId}"),
				Map.of("name", "orgCode", "value", "${currentOrgCode}"),
				Map.of("name", "fromUrl", "value", "${urlParam}"),
				Map.of("name", "fixed", "value", "abc"),
				Map.of("name", "one", "value", "1"),
				Map.of("name", "combo", "value", "${urlParam}")));
		// {combo} and {one} are filled from the resolved params; with combo set to the saved code
		// and one to "1", the query returns this combination's name as comboName.
		designJson.put("paramsExpandSql", "select name_ as comboName from biz_form_combination where code_ = '{combo}' and {one} = 1");
		Map<String, Object> combination = new HashMap<>();
		combination.put("code", code);
		combination.put("name", "组合" + code);
		combination.put("designJson", objectMapper.writeValueAsString(designJson));
		ok(post("bizFormCombination/save", combination));

		JsonNode design = ok(post("bizFormCombination/design/" + code, Map.of("combo", code, "fromUrl", "u1")));
		JsonNode vars = design.path("varibales");
		// The user and org values come from the signed-in test user.
		assertEquals("1", vars.path("userId").asText());
		assertEquals("admin", vars.path("account").asText());
		assertEquals("org1", vars.path("orgId").asText());
		assertEquals("headOffice", vars.path("orgCode").asText());
		assertEquals("u1", vars.path("fromUrl").asText());
		assertEquals("abc", vars.path("fixed").asText());
		assertEquals("组合" + code, vars.path("comboName").asText());

		// The combo value carries quotes and an always-true clause; the missing comboName shows it
		// did not make the expand SQL match a row.
		JsonNode fresh = ok(post("bizFormCombination/frashSqlParam/" + code, Map.of("combo", "x' or '1'='1")));
		assertEquals("", fresh.path("fromUrl").asText());
		assertTrue(fresh.path("comboName").isMissingNode(), fresh::toString);

		String none = unique("none");
		assertTrue(refused(post("bizFormCombination/design/" + none, Map.of())).contains("表单【" + none + "】不存在"));
	}
}
