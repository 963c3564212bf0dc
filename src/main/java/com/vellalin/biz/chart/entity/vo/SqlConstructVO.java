package com.vellalin.biz.chart.entity.vo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parts of a grid SQL built for the SQL view: the statement, its WHERE, GROUP BY and ORDER BY
 * text, and the parameters of the request.
 */
public class SqlConstructVO {

	/** 拼装后的sql */
	private String sql;

	/** 原始sql */
	private String pureSql;

	/** where 条件 (table columns) */
	private String where;

	/** where 条件 (field names) */
	private String viewWhere;

	private String groupBy;

	private String orderBy;

	/** 数据源别名 */
	private String dsAlias;

	private List<SqlSearchVO> queryData;

	/** 查询参数, by condition name */
	private Map<String, Object> paramsMap = new HashMap<>();

	/** freemarker模板参数 */
	private Map<String, Object> freemarkerParams;

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getPureSql() {
		return pureSql;
	}

	public void setPureSql(String pureSql) {
		this.pureSql = pureSql;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public String getViewWhere() {
		return viewWhere;
	}

	public void setViewWhere(String viewWhere) {
		this.viewWhere = viewWhere;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public List<SqlSearchVO> getQueryData() {
		return queryData;
	}

	public void setQueryData(List<SqlSearchVO> queryData) {
		this.queryData = queryData;
	}

	public Map<String, Object> getParamsMap() {
		return paramsMap;
	}

	public void setParamsMap(Map<String, Object> paramsMap) {
		this.paramsMap = paramsMap;
	}

	public Map<String, Object> getFreemarkerParams() {
		return freemarkerParams;
	}

	public void setFreemarkerParams(Map<String, Object> freemarkerParams) {
		this.freemarkerParams = freemarkerParams;
	}
}
