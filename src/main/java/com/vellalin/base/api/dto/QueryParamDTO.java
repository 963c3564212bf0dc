package com.vellalin.base.api.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request body of the list queries.
 * <pre>
 * {
 *   "pageNo": 1,                  // page number, from 1 (default 1)
 *   "pageSize": 10,               // rows per page (default 10; 0 or less reads every row)
 *   "enablePage": true,           // false reads every row (default true)
 *   "queryParam": {               // conditions, all joined with AND
 *     "code$VEQ": "a",            // key: &lt;field&gt;$&lt;value type&gt;&lt;condition key&gt;
 *     "createTime$DGE": "2024-01-01",
 *     "type$VIN": "a,b"
 *   },
 *   "sorter": [{"property": "createTime", "direction": "DESC"}]
 * }
 * </pre>
 * Value type: N number, D date, V text. Condition keys: see
 * {@link com.vellalin.base.query.ConditionType}. Field and sort names map to columns as told on
 * {@link com.vellalin.base.query.impl.DefaultAbQueryFilter}.
 */
public class QueryParamDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long pageNo = 1;

	private long pageSize = 10;

	private boolean enablePage = true;

	private Map<String, Object> queryParam = new HashMap<>();

	private List<Sorter> sorter = new ArrayList<>();

	public long getPageNo() {
		return pageNo;
	}

	public void setPageNo(long pageNo) {
		this.pageNo = pageNo;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isEnablePage() {
		return enablePage;
	}

	public void setEnablePage(boolean enablePage) {
		this.enablePage = enablePage;
	}

	/**
	 * Returns the conditions; never null.
	 */
	public Map<String, Object> getQueryParam() {
		return queryParam;
	}

	public void setQueryParam(Map<String, Object> queryParam) {
		this.queryParam = queryParam == null ? new HashMap<>() : queryParam;
	}

	public List<Sorter> getSorter() {
		return sorter;
	}

	public void setSorter(List<Sorter> sorter) {
		this.sorter = sorter == null ? new ArrayList<>() : sorter;
	}

	/**
	 * One sort of the request: a property (or column) and the direction ASC or DESC (default ASC).
	 */
	public static class Sorter implements Serializable {

		private static final long serialVersionUID = 1L;

		private String property;

		private String direction;

		public String getProperty() {
			return property;
		}

		public void setProperty(String property) {
			this.property = property;
		}

		public String getDirection() {
			return direction;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}
	}
}
