package com.vellalin.biz.api.persistence;

import java.util.List;
import java.util.Map;

/**
 * Loads, saves, queries and removes business data.
 */
public interface IBizDataService {

	/**
	 * Rows of the main table matching the column values (keys are column codes).
	 */
	List<? extends IBizData> query(String boCode, Map<String, Object> param);

	/**
	 * The one row whose column has this value; no or several rows is an error.
	 */
	IBizData queryOne(String boCode, String columnCode, Object value);

	/**
	 * Rows of the main table whose column has this value.
	 */
	List<? extends IBizData> query(String boCode, String columnCode, Object value);

	/**
	 * Deletes the rows matching the column values; more than maxNum (when above 0) is an error.
	 */
	int delete(String boCode, Map<String, Object> param, int maxNum);

	/**
	 * Deletes the rows whose column has this value; more than maxNum (when above 0) is an error.
	 */
	int delete(String boCode, String columnCode, Object value, int maxNum);

	/**
	 * Throws a business message, for scripts.
	 */
	void throwMsg(String msg);

	/**
	 * A copy of a stored row and its children with every primary key cleared.
	 */
	IBizData cloneData(String boCode, Object pkValue);

	/**
	 * Checks the column rules, then saves the row and its children (or runs the "save" interface).
	 */
	void saveData(IBizData bizData);

	/**
	 * Saves inside a flow: only interfaces marked for flows replace the default save.
	 */
	void saveDataInFlow(IBizData bizData);

	/**
	 * Removes the row and its children (or runs the "delete" interface).
	 */
	void removeData(IBizData bizData);

	/**
	 * Removes inside a flow: only interfaces marked for flows replace the default removal.
	 */
	void removeDataInFlow(IBizData bizData);

	/**
	 * Loads the row (or runs the "get" interface and takes its result).
	 */
	void loadData(IBizData bizData);

	/**
	 * Loads inside a flow: only interfaces marked for flows replace the default load.
	 */
	void loadDataInFlow(IBizData bizData);

	/**
	 * The same as query(boCode, param).
	 */
	List<IBizData> q(String boCode, Map<String, Object> param);

	/**
	 * A short text of some column values, for flow instance lists.
	 */
	StringBuilder getInstanceSummary(List<String> summaryList, Map<String, IBizData> bizDataMap, String boCode);

	/**
	 * The values at a path such as "table.childTable.field".
	 */
	<T> List<T> getFieldValues(Map<String, IBizData> bizDataMap, String expression, Class<T> valueClass);

	/**
	 * The data as nested maps.
	 */
	Map<String, Object> toDataMap(Map<String, IBizData> bizDataMap);

	/**
	 * Fills the data from nested maps and saves what changed.
	 */
	void fillBizDataMap(Map<String, Object> dataMap, Map<String, IBizData> bizDataMap);

	/**
	 * A row of the object's main table with this primary key (null for a new row).
	 */
	IBizData createBizData(String boCode, String bizId);
}
