/*
 * Checks the chart service that serves a custom grid as a chart data source. It picks that service
 * among every BizViewChartApi bean by its service type, saves an order grid, then reads the grid's
 * fields and rows by code. It also checks the refusal for a code that no grid has.
 */
package com.vellalin.biz.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.biz.api.BizViewChartApi;
import com.vellalin.biz.api.constant.BizCustChartsDataType;
import com.vellalin.biz.api.entity.BizFieldtVO;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Job 3: a grid as a chart data source.
 */
class BizCustGridChartApiTest extends CustGridTestSupport {

	@Autowired
	private List<BizViewChartApi> chartApis;

	@Test
	@SuppressWarnings("unchecked")
	void gridServesItsFieldsAndRows() throws Exception {
		// The list holds each chart source bean, so the one answering to the grid type must be
		// filtered out; orElseThrow fails the test at once if there is none.
		BizViewChartApi api = chartApis.stream().filter(a -> BizCustChartsDataType.CUST_GRID.getKey().equals(a.getServiceType()))
				.findFirst().orElseThrow();
		String code = "cgc_" + sfx;
		saveGrid(orderGrid(code, "none"));

		List<BizFieldtVO> fields = api.getFieldsByCode(code);
		assertEquals(7, fields.size());
		assertEquals("custName", fields.get(1).getFieldName());
		assertEquals("Customer name", fields.get(1).getFieldDesc());

		List<Map<String, Object>> rows = (List<Map<String, Object>>) api.getDatasByCode(code);
		assertEquals(4, rows.size());
		assertEquals("Bob", rows.stream().filter(r -> "o2".equals(r.get("id"))).findFirst().orElseThrow().get("custName"));

		// The nope_ prefix with this run's suffix gives a code that no saved grid carries, so the
		// lookup throws.
		BusinessException missing = assertThrows(BusinessException.class, () -> api.getFieldsByCode("nope_" + sfx));
		assertEquals("自定义列表不存在,code:nope_" + sfx, missing.getMessage());
	}
}
