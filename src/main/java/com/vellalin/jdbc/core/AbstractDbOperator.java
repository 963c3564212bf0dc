/*
 * Holds the lookups shared by the database-specific operators and leaves listTables and
 * createTableOperator to subclasses. A single table is taken from the listTables result, and each
 * TableOperator handed out is wrapped in a DelegatingTableOperator.
 */
package com.vellalin.jdbc.core;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;

import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.jdbc.api.DbOperator;
import com.vellalin.jdbc.api.TableOperator;
import com.vellalin.jdbc.api.enums.JdbcApiCodes;
import com.vellalin.jdbc.api.model.TableInfo;

/**
 * 抽象DbOperator
 */
public abstract class AbstractDbOperator implements DbOperator {

	@Override
	public TableInfo getTable(String name) {
		// Takes the first entry of listTables, which matches by name pattern. An empty result
		// gives null.
		return CollUtil.getFirst(listTables(name));
	}

	@Override
	public TableOperator getTableOperatorByName(String name) {
		TableInfo table = getTable(name);
		// A missing table fails here with TABLE_NOT_EXISTS naming the requested table, rather than
		// reaching createTableOperator with null.
		Assert.notNull(table, () -> new BusinessException(JdbcApiCodes.TABLE_NOT_EXISTS.formatDefaultMessage(name)));
		return this.getTableOperator(table);
	}

	@Override
	public TableOperator getTableOperator(TableInfo table) {
		TableOperator tableOperator = createTableOperator(table);
		return new DelegatingTableOperator(tableOperator);
	}

	/**
	 * 创建 TableOperator
	 *
	 * @param table 表
	 * @return TableOperator
	 */
	protected abstract TableOperator createTableOperator(TableInfo table);

}
