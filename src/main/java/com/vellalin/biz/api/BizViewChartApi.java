package com.vellalin.biz.api;

import com.vellalin.biz.api.entity.BizFieldtVO;

import java.util.List;

/**
 * A data source for charts: a custom dialog or a custom grid, told apart by the service type.
 */
public interface BizViewChartApi {

	/**
	 * The BizCustChartsDataType key this source serves.
	 */
	String getServiceType();

	/**
	 * The fields the source with this code offers.
	 */
	List<BizFieldtVO> getFieldsByCode(String code);

	/**
	 * The data of the source with this code.
	 */
	Object getDatasByCode(String code);
}
