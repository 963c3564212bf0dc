package com.vellalin.biz.view.dialog;

import com.vellalin.base.api.dto.QueryParamDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * A bean an INTERFACE dialog calls as "dialogRowsBean.rows": one row per requested id in
 * queryParam "ids" (comma separated), each carrying the request's "status" and its paging flag.
 */
@Component("dialogRowsBean")
public class DialogRowsBean {

	/**
	 * The rows of the requested ids.
	 */
	public List<Map<String, Object>> rows(QueryParamDTO query) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String id : String.valueOf(query.getQueryParam().get("ids")).split(",")) {
			rows.add(Map.of("id", id, "name", "name" + id, "status", String.valueOf(query.getQueryParam().get("status")),
					"paged", query.isEnablePage()));
		}
		return rows;
	}
}
