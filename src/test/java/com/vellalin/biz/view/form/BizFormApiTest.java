/*
 * Drives the form service beans directly: a pc form is generated from the shared design fixture
 * and its tables created, then a blank record is loaded, business data is built from a
 * request-shaped map and saved, converted back to form data and reloaded by id. The steps must run
 * in order: createForm needs the templates, and the id read from toFormData is what the later
 * getData reloads. It ends by checking that the bare design code, which names no form, is refused.
 */
package com.vellalin.biz.view.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.biz.api.BizFormApi;
import com.vellalin.biz.api.constant.BizPermissionType;
import com.vellalin.biz.api.entity.dto.BizFormDesignDTO;
import com.vellalin.biz.api.entity.vo.BizFormDesignSaveVO;
import com.vellalin.biz.api.form.IBizFormService;
import com.vellalin.biz.api.persistence.IBizData;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.manager.BizObjectManager;
import com.vellalin.biz.view.entity.BizForm;
import com.vellalin.biz.view.entity.vo.BizFormDataVO;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The public calls: BizFormApi and IBizFormService.
 */
class BizFormApiTest extends FormTestSupport {

	@Autowired
	BizFormApi bizFormApi;

	@Autowired
	IBizFormService bizFormService;

	@Autowired
	BizObjectManager bizObjectManager;

	@Autowired
	JdbcTemplate jdbcTemplate;

	@Test
	void createFormThenWorkWithItsData() throws Exception {
		initTemplates();
		String code = unique("fma");
		BizFormDesignDTO dto = new BizFormDesignDTO();
		// formMode "pc" asks for the pc form, whose code the assertion below expects to be the
		// design code plus "_pc".
		dto.setJson(design(code).put("formMode", "pc"));
		BizFormDesignSaveVO vo = bizFormApi.createForm(dto);
		// The count query after createTable finds the main table empty, which shows it exists
		// under the design code plus "_ab_table".
		bizFormApi.createTable();
		assertEquals(code + "_pc", vo.getPcFormCode());
		assertEquals(0, jdbcTemplate.queryForObject("select count(*) from " + code + "_ab_table", Integer.class));

		String form = vo.getPcFormCode();
		String bo = vo.getBoCode();
		String items = code + "_items_AbTable";
		assertEquals(bo, ((BizForm) bizFormService.getByCode(form)).getBoCode());
		// A null data id yields a blank record, so the subject carries the design default checked
		// below.
		BizFormDataVO blank = (BizFormDataVO) bizFormService.getData(form, null, false, BizPermissionType.FORM, form);
		assertEquals("新申请", ((Map<?, ?>) blank.getData().get(bo)).get("subject"));

		BizObject object = bizObjectManager.getFillObject(bo);
		// Only the row under the bo key is handed to fromBoData, together with the relation tree
		// of the object from getFillObject.
		Map<String, Object> data = BizFormTest.formData(form, bo, "采购", items, "纸", "笔");
		Map<String, Object> row = (Map<String, Object>) ((Map<?, ?>) data.get("data")).get(bo);
		IBizData bizData = bizFormService.fromBoData(row, object.getRel(), BizPermissionType.FORM, form);
		bizData.save();

		Map<String, Object> formData = bizFormService.toFormData(bizData);
		assertEquals("采购", formData.get("subject"));
		// Subtable rows come back under the items code plus "List", one per item name given to
		// formData, so two here.
		assertEquals(2, ((List<?>) formData.get(items + "List")).size());
		// A map keyed by bo code gives form data keyed the same way, so the bo entry is itself a
		// map.
		Map<String, Object> byBo = bizFormService.toFormData(Map.of(bo, bizData));
		assertTrue(byBo.get(bo) instanceof Map);

		BizFormDataVO saved = (BizFormDataVO) bizFormService.getData(form, String.valueOf(formData.get("id")), true, BizPermissionType.FORM, form);
		assertEquals("采购", ((Map<?, ?>) saved.getData().get(bo)).get("subject"));

		BusinessMessage unknown = assertThrows(BusinessMessage.class, () -> bizFormService.getData(code, null, false, BizPermissionType.FORM, code));
		assertTrue(unknown.getMessage().contains("无对应表单"), unknown.getMessage());
	}
}
