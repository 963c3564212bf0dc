package com.vellalin.base.query;

import com.vellalin.base.query.impl.DefaultQueryFieldGroup;

import java.util.List;
import java.util.Map;

/**
 * The conditions, sorts and page of a query. Mapper SQL reads it through {@link #getWhereSql()}
 * (conditions with placeholders into {@link #getParams()}), {@link #getOrderBySql()} and
 * {@link #getParams()} (which also holds the values given to {@link #addParam}); a filter with a
 * page is paged by the service's MyBatis interceptor, which returns a
 * {@link com.vellalin.base.api.dto.PageListDTO}.
 */
public interface AbQueryFilter {

	/**
	 * Returns the page to read, or null to read every row.
	 */
	AbPage<?> getPage();

	/**
	 * Returns the sorts, in order.
	 */
	List<QuerySort> getQuerySortList();

	/**
	 * Returns the conditions by group.
	 */
	DefaultQueryFieldGroup getQueryFieldGroup();

	/**
	 * Returns the named values of the query (the values of addParam and of the conditions).
	 */
	Map<String, Object> getParams();

	/**
	 * Adds a named value (e.g. "sql") to {@link #getParams()}.
	 */
	void addParam(String key, Object value);

	/**
	 * Adds a condition on the field (a column name, used as it is) to the group (null: the
	 * default group).
	 */
	void addFilter(String field, Object value, ConditionType conditionType, String groupKey);

	/**
	 * Adds a condition on the field (a column name, used as it is) to the default group.
	 */
	void addFilterOriginal(String field, Object value, ConditionType conditionType);

	/**
	 * Returns the conditions as SQL joined with AND, e.g. "code_ = #{params._qf0} AND type_ IN
	 * (#{params._qf1_0},#{params._qf1_1})", or "" when there are none.
	 */
	String getWhereSql();

	/**
	 * Returns the sorts as SQL, e.g. "create_time_ DESC, code_ ASC", or "" when there are none.
	 */
	String getOrderBySql();
}
