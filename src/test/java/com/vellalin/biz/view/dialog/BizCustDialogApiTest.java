/*
 * Calls the dialog's Java interfaces directly, after saving each dialog through the saveOrUpdate
 * endpoint, so the stored dialog is read back by listSimpleData and by the chart interface. It
 * also checks how the data source endpoint looks up users by org, post and role group, and that
 * leaving out groupType is refused.
 */
package com.vellalin.biz.view.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.biz.api.BizCustDialogApi;
import com.vellalin.biz.api.BizCustDialogChartApi;
import com.vellalin.biz.api.entity.BizFieldtVO;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The public calls: BizCustDialogApi.listSimpleData and the dialog's chart data source; and the
 * org dialog data source's users by group.
 */
class BizCustDialogApiTest extends DialogTestSupport {

	@Autowired
	private BizCustDialogApi bizCustDialogApi;

	@Autowired
	private BizCustDialogChartApi bizCustDialogChartApi;

	@Test
	@SuppressWarnings("unchecked")
	void listSimpleDataAndChartApi() throws Exception {
		String code = unique("api");
		ok(post("bizCustDialog/saveOrUpdate", listDialog(code, "database", "table", createTable())));

		QueryParamDTO query = new QueryParamDTO();
		// $VIN takes a comma-separated list; id 4 does not come back because it is not among the
		// rows the dialog's fixed condition leaves (1, 5, 2 and 3, shown by getDatasByCode below).
		query.getQueryParam().put("id$VIN", "1,3,4");
		List<Map<String, Object>> rows = bizCustDialogApi.listSimpleData(code, query);
		assertEquals(List.of("Root", "Alpha"), rows.stream().map(r -> r.get("userName")).collect(Collectors.toList()));

		// getFieldsByCode reports each of the dialog's return fields as its return name and its
		// description.
		assertEquals("custDialog", bizCustDialogChartApi.getServiceType());
		List<BizFieldtVO> fields = bizCustDialogChartApi.getFieldsByCode(code);
		assertEquals(List.of("userId:编号", "userName:姓名"),
				fields.stream().map(f -> f.getFieldName() + ":" + f.getFieldDesc()).collect(Collectors.toList()));
		// getDatasByCode answers all four rows unpaged, in the dialog's name-descending order:
		// Root 1, Delta 5, Beta 2, Alpha 3.
		List<Map<String, Object>> data = (List<Map<String, Object>>) bizCustDialogChartApi.getDatasByCode(code);
		assertEquals(List.of("1", "5", "2", "3"), data.stream().map(r -> String.valueOf(r.get("userId"))).collect(Collectors.toList()));

		String ftp = unique("apiftp");
		ok(post("bizCustDialog/saveOrUpdate", listDialog(ftp, "ftp", null, "x")));
		// A source type the chart interface cannot read fails with a BusinessException whose
		// message names that type.
		BusinessException e = assertThrows(BusinessException.class, () -> bizCustDialogChartApi.getDatasByCode(ftp));
		assertTrue(e.getMessage().contains("ftp"), e::getMessage);
	}

	@Test
	void usersByGroup() throws Exception {
		// userIds sorts the ids, so these checks cover which users belong to each group and not
		// the order they are returned in.
		assertEquals(List.of("2", "3"), userIds("org2", "org"));
		assertEquals(List.of("3", "4"), userIds("post2", "post"));
		assertEquals(List.of("2", "3", "4"), userIds("role2", "role"));
		assertTrue(refused(get("dialogDataSource/getUserByGroup", "groupId", "org2")).contains("groupType"));
	}

	private List<String> userIds(String groupId, String groupType) throws Exception {
		return BizCustDialogTest.names(ok(get("dialogDataSource/getUserByGroup", "groupId", groupId, "groupType", groupType)), "userId")
				.stream().sorted().collect(Collectors.toList());
	}
}
