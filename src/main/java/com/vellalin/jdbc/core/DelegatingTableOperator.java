/*
 * Wraps another TableOperator and forwards each call to it unchanged. After calls that change
 * table structure (create, add, change or drop a column, add or drop an index), it refreshes the
 * delegate's metadata when the delegate is an AbstractTableOperator, so getTableInfo then reflects
 * the change. Data calls, dropTable and syncColumns forward with no refresh.
 */
package com.vellalin.jdbc.core;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.vellalin.jdbc.api.TableOperator;
import com.vellalin.jdbc.api.model.TableColumn;
import com.vellalin.jdbc.api.model.TableIndex;
import com.vellalin.jdbc.api.model.TableInfo;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class DelegatingTableOperator implements TableOperator {

	private final TableOperator delegate;

    public DelegatingTableOperator(TableOperator targetOperator) {
		this.delegate = targetOperator;
	}

    private void refreshTableInfo() {
    	// Other TableOperator types offer no refresh, so for them the metadata is left as is.
    	if (this.delegate instanceof AbstractTableOperator) {
			((AbstractTableOperator)this.delegate).refreshTableInfo();
		}
    }

	@Override
	public TableInfo getTableInfo() {
		return delegate.getTableInfo();
	}

	@Override
	public boolean isTableExists(){
		return delegate.isTableExists();
	}

    @Override
    public void createTable(boolean ifExistThrow) {
		delegate.createTable(ifExistThrow);
		// Refreshing here loads metadata when none was loaded at construction, for example when
		// the table did not yet exist.
		this.refreshTableInfo();
    }

	@Override
	public void syncColumns() {
		// The column changes made inside the delegate's syncColumns call the delegate's own methods,
		// not this wrapper, so no refresh follows them.
		delegate.syncColumns();
	}

	@Override
	public void addColumn(TableColumn column) {
		delegate.addColumn(column);
		this.refreshTableInfo();
	}

	@Override
	public void changeColumn(TableColumn oldColumn, TableColumn newColumn) {
		delegate.changeColumn(oldColumn, newColumn);
		this.refreshTableInfo();
	}

	@Override
	public void addIndex(TableIndex tableIndex) {
		delegate.addIndex(tableIndex);
		this.refreshTableInfo();
	}

	@Override
	public void addIndexIfAbsent(TableIndex tableIndex) {
		delegate.addIndexIfAbsent(tableIndex);
		// Refreshes even when the delegate found a matching index and added nothing.
		this.refreshTableInfo();
	}

	@Override
	public void dropIndex(String indexName) {
		delegate.dropIndex(indexName);
		this.refreshTableInfo();
	}

	@Override
	public void dropColumn(TableColumn column) {
		delegate.dropColumn(column);
		this.refreshTableInfo();
	}

	@Override
	public List<Map<String, Object>> queryList(QueryWrapper<?> queryWrapper) {
		return delegate.queryList(queryWrapper);
	}

	@Override
	public Map<String, Object> queryMap(QueryWrapper<?> queryWrapper) {
		return delegate.queryMap(queryWrapper);
	}

	@Override
	public int insert(Map<String, Object> dataMap) {
		return delegate.insert(dataMap);
	}

	@Override
	public int update(UpdateWrapper<?> updateWrapper) {
		return delegate.update(updateWrapper);
	}

	@Override
	public int updateById(Map<String, Object> dataMap) {
		return delegate.updateById(dataMap);
	}

	@Override
	public int deleteByIds(Collection<? extends Serializable> ids) {
		return delegate.deleteByIds(ids);
	}

	@Override
	public int delete(UpdateWrapper<?> updateWrapper) {
		return delegate.delete(updateWrapper);
	}

	@Override
	public void dropTable() {
		// No refresh follows, so the delegate keeps its metadata from before the drop.
		delegate.dropTable();
	}

	@Override
	public boolean exists(QueryWrapper<?> queryWrapper) {
		return delegate.exists(queryWrapper);
	}

	@Override
	public int insertOrUpdate(Map<String, Object> dataMap) {
		return delegate.insertOrUpdate(dataMap);
	}
}
