/*
 * Describes a table whose columns and indexes are loaded lazily. Two loader functions come from
 * the constructor or the setters. The first call to getColumns or getIndexes runs the matching
 * loader with this instance, wraps the result as read-only and caches it. clearCache drops both
 * cached lists so the next getter call loads again, while setColumns and setIndexes store a list
 * directly and skip the loaders.
 */
package com.vellalin.jdbc.api.model;

import cn.hutool.core.lang.Singleton;
import cn.hutool.core.util.HashUtil;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * 数据库表信息
 *
 */
public class TableInfoImpl implements TableInfo {

	private String name;

	private String comment;

	private List<TableColumn> columns;

	private List<TableIndex> indexes;

	/**
	 * Runs once per cache fill. With the no-arg constructor it must be set before getColumns is
	 * called, and it must return a non-null list, since Collections.unmodifiableList rejects null.
	 */
	private Function<TableInfo, List<TableColumn>> columnsFunction;
	private Function<TableInfo, List<TableIndex>> indexesFunction;

	public TableInfoImpl() {
	}

	public TableInfoImpl(String name, String comment, Function<TableInfo, List<TableColumn>> columnFunction, Function<TableInfo, List<TableIndex>> indexesFunction) {
		this.name = name;
		this.comment = comment;
		this.columnsFunction = columnFunction;
		this.indexesFunction = indexesFunction;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getComment() {
		return this.comment;
	}

	@Override
	public List<TableColumn> getColumns() {
		if (this.columns == null) {
			// The lock object comes from Hutool's Singleton registry under a key built from this
			// instance's identity hash, e.g. "12345@getColumns". Concurrent first calls on the
			// same instance therefore share one lock, and the second null check skips the load for
			// threads that waited.
			String key = HashUtil.identityHashCode(this) + "@getColumns";
			synchronized (Singleton.get(key, Object::new)) {
				if (this.columns == null) {
					this.columns = Collections.unmodifiableList(this.columnsFunction.apply(this));
				}
				// Drops the registry entry once the list is filled, so lock objects do not pile up
				// in the registry.
				Singleton.remove(key);
			}
		}
		return columns;
	}

	@Override
	public List<TableIndex> getIndexes() {
		if (this.indexes == null) {
			String key = HashUtil.identityHashCode(this) + "@getIndexes";
			synchronized (Singleton.get(key, Object::new)) {
				if (this.indexes == null) {
					// Same scheme as getColumns, but with its own "@getIndexes" key, so an index
					// load never waits on a column load.
					this.indexes = Collections.unmodifiableList(this.indexesFunction.apply(this));
				}
				Singleton.remove(key);
			}
		}
		return indexes;
	}

	public void clearCache() {
		if (this.indexes != null) {
			this.indexes = null;
		}
		if (this.columns != null) {
			this.columns = null;
		}
	}

	public Function<TableInfo, List<TableColumn>> getColumnsFunction() {
		return columnsFunction;
	}

	public void setColumnsFunction(Function<TableInfo, List<TableColumn>> columnFunction) {
		this.columnsFunction = columnFunction;
	}

	public Function<TableInfo, List<TableIndex>> getIndexesFunction() {
		return indexesFunction;
	}

	public void setIndexesFunction(Function<TableInfo, List<TableIndex>> indexesFunction) {
		this.indexesFunction = indexesFunction;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Stored as given, not wrapped read-only, unlike the lists produced by columnsFunction.
	 */
	public void setColumns(List<TableColumn> columns) {
		this.columns = columns;
	}

	public void setIndexes(List<TableIndex> indexes) {
		this.indexes = indexes;
	}
}
