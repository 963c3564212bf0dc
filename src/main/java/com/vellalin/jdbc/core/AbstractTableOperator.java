/*
 * Runs table-level work against a JDBC DataSource. It creates a table from a subclass-supplied
 * script, brings columns in line with the declared definition, adds indexes, and runs SELECT,
 * INSERT, UPDATE and DELETE statements built from MyBatis-Plus wrappers through a JdbcTemplate.
 * Two metadata objects are kept: tableInfo is the declared definition, and extendedTableInfo is
 * the database-side metadata from dbOperator, which the data methods read for column names and
 * primary keys. Wrapper conditions become SQL by taking the wrapper's target SQL and binding
 * values gathered, in order, from the #{...} placeholders of its segment.
 */
package com.vellalin.jdbc.core;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.IterUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.map.CaseInsensitiveMap;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.jdbc.api.DbOperator;
import com.vellalin.jdbc.api.TableOperator;
import com.vellalin.jdbc.api.enums.ColumnType;
import com.vellalin.jdbc.api.enums.JdbcApiCodes;
import com.vellalin.jdbc.api.model.TableColumn;
import com.vellalin.jdbc.api.model.TableIndex;
import com.vellalin.jdbc.api.model.TableInfo;
import com.vellalin.jdbc.api.model.TableInfoImpl;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.sql.DataSource;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/**
 * table operator
 *
 */
public abstract class AbstractTableOperator implements TableOperator {
	
	private static final Logger log = LoggerFactory.getLogger(AbstractTableOperator.class);

    /**
     * PLACEHOLDER_REGEX
     */
	private static final String PLACEHOLDER_REGEX = "#\\{([^}]+)\\}";
	/**
	 * table info
	 */
	protected TableInfo tableInfo;

	/**
	 * extended table info
	 */
	protected TableInfoImpl extendedTableInfo;
	/**
	 * dataSource
	 */
	protected final DataSource dataSource;
	/**
	 * spring jdbc template
	 */
	protected final JdbcTemplate jdbcTemplate;
	/**
	 * db operator
	 */
	protected final DbOperator dbOperator;

	/**
	 * @param dataSource 数据源
	 * @param jdbcTemplate jdbcTemplate
	 * @param dbOperator db operator
	 * @param tableInfo tableInfo
	 */
	public AbstractTableOperator(DataSource dataSource, JdbcTemplate jdbcTemplate, DbOperator dbOperator,
			TableInfo tableInfo) {
		this.dataSource = dataSource;
		this.jdbcTemplate = jdbcTemplate;
		this.tableInfo = tableInfo;
		// A TableInfoImpl argument is reused as is; any other type has its metadata loaded through
		// the dbOperator parameter, since the field is assigned only afterwards.
		this.extendedTableInfo = tableInfo instanceof TableInfoImpl ? (TableInfoImpl) tableInfo
				// getTable
				: (TableInfoImpl)dbOperator.getTable(tableInfo.getName());
		this.dbOperator = dbOperator;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TableInfo getTableInfo() {
		// Returns the database-side metadata, not the declared tableInfo passed to the
		// constructor.
		return extendedTableInfo;
	}

	/**
	 * exist table return true
	 */
	@Override
	public boolean isTableExists() {
		// Asks dbOperator again on each call instead of trusting the cached extendedTableInfo.
		return Objects.nonNull(dbOperator.getTable(tableInfo.getName()));
	}

	/**
	 * refresh table info
	 */
	public void refreshTableInfo() {
		// With no metadata yet, it is loaded now. Otherwise the same instance has its cache
		// cleared, so callers that already hold the object from getTableInfo keep a valid
		// reference.
		if (extendedTableInfo == null) {
			extendedTableInfo = (TableInfoImpl)dbOperator.getTable(tableInfo.getName());
			return;
		}
		// clear cache
		extendedTableInfo.clearCache();
	}

	/**
	 * must implement
	 * @return create table script
	 */
	protected abstract String getCreateTableScript();

	@Override
	public void createTable(boolean ifExistThrow) {
		// 判断表结构是否存在
		if (isTableExists()) {
			if (ifExistThrow) {
				// The message receives a fixed data-source label, then the declared table comment
				// and name.
				throw new BusinessException(JdbcApiCodes.TABLE_EXISTS.formatDefaultMessage("系统默认数据源", tableInfo.getComment(), tableInfo.getName()));
			} else {
				log.debug("table {} already exists", tableInfo.getName());
				return;
			}
		}
		this.executeSqlScript(this.getCreateTableScript());
	}

	/**
	 * execute sql script
	 * @param sqlScript sql script
	 */
	protected void executeSqlScript(String sqlScript) {
		// DataSourceUtils reuses a connection bound to a running Spring transaction. The finally
		// block releases it without closing a transaction-bound one.
		Connection connection = DataSourceUtils.getConnection(dataSource);
		try {
			log.debug("execute sql script\n{}", sqlScript);
			// ScriptUtils reads scripts from a Resource, so the text is wrapped as UTF-8 bytes; it
			// splits statements on its default ';' separator.
			ScriptUtils.executeSqlScript(connection, new ByteArrayResource(sqlScript.getBytes(StandardCharsets.UTF_8)));
		} finally {
			DataSourceUtils.releaseConnection(connection, dataSource);
		}
	}

	/**
	 * Only adds and alters columns; database columns absent from the declared definition are left
	 * untouched, and a missing table is a silent no-op.
	 */
	@Override
	public void syncColumns() {
		if (!isTableExists()) {
			return;
		}

		// Reads fresh metadata from dbOperator rather than the cache, keyed ignoring case so a
		// declared "user_id" matches a database "USER_ID".
		Map<String, ? extends TableColumn> dbTableColumnNameMap = CollUtil.toMap(dbOperator.getTable(tableInfo.getName()).getColumns(),
				// ignore case
		new CaseInsensitiveMap<>(),TableColumn::getName);
		// 比较每列数据 如果若添加的字段数据库中没有 新增字段
		for (TableColumn column : tableInfo.getColumns()) {
			TableColumn dbTableColumn = dbTableColumnNameMap.get(column.getName());
			if (dbTableColumn == null) {
				// 表示数据库中不存在此字段 需要添加
				addColumn(column);
				continue;
			}
			// 表示存在，但是不同 更新
			if (isColumnChanged(dbTableColumn, column)) {
				changeColumn(dbTableColumn, column);
			}
		}
	}

	/**
	 * 
	 * @param dbColumn db column
	 * @param column column
	 * @return Whether to change
	 */
	private boolean isColumnChanged(TableColumn dbColumn, TableColumn column) {
		// ignore case
		if (!CharSequenceUtil.equalsIgnoreCase(dbColumn.getName(), column.getName())) {
			return true;
		}
		// ignore case
		if (!CharSequenceUtil.equalsIgnoreCase(dbColumn.getType(), column.getType())) {
			return true;
		}
		// date
		if (!ColumnType.DATE.equalsWithKey(column.getType()) && (dbColumn.getLength() != column.getLength() || dbColumn.getDecimal() != column.getDecimal())) {
			// Length and decimal are compared for every type except DATE. A VARCHAR declared with
			// length 64 against 32 in the database counts as changed, while a DATE falls through
			// to the comment check.
			return true;
		}
		// ignore case
		return !CharSequenceUtil.equalsIgnoreCase(dbColumn.getComment(), column.getComment());
	}

	@Override
	public void addIndexIfAbsent(TableIndex tableIndex) {
		// 比较每当索引 如果与数据库中存在的索引只要前半部分匹配 则不新增索引
		for (TableIndex dbTableIndex : extendedTableInfo.getIndexes()) {
			// Prefix match: an existing index on (a,b,c) gives subList (a,b) for a new index on
			// (a,b), so nothing is added. An existing (a) against a new (a,b) compares (a) with
			// (a,b) and the index is added.
			if (IterUtil.isEqualList(dbTableIndex.getColumnNames().subList(0, Math.min(dbTableIndex.getColumnNames().size(), tableIndex.getColumnNames().size())), tableIndex.getColumnNames())) {
				// exist
				return;
			}
		}
		addIndex(tableIndex);
	}

	@Override
	public List<Map<String, Object>> queryList(QueryWrapper<?> queryWrapper) {
		StringBuilder sqlBuilder = new StringBuilder("SELECT ");

		// An empty select part falls back to every column in the database metadata.
		sqlBuilder.append(StrUtil.isEmpty(queryWrapper.getSqlSelect()) ?
				extendedTableInfo.getColumns().stream().map(TableColumn::getName).collect(Collectors.joining(","))
				: queryWrapper.getSqlSelect());
		sqlBuilder.append(" FROM ").append(extendedTableInfo.getName());

		// Stays null when there is no condition, so the statement runs with no bound parameters.
		Object[] args = null;
		if (!queryWrapper.isEmptyOfWhere()) {
			// getTargetSql
			String targetSql = queryWrapper.getTargetSql();
			if(StrUtil.isNotEmpty(targetSql)){
				// add
				sqlBuilder.append(" WHERE ").append(targetSql);
				// The target SQL carries each placeholder as '?', so values are looked up from the
				// same segment in the same order. A placeholder #{x.y.p1} is cut after its last
				// '.' to the key p1.
				args = ReUtil.findAllGroup1(PLACEHOLDER_REGEX,
						queryWrapper.getSqlSegment()).stream().map(s -> queryWrapper.getParamNameValuePairs()
						.get(s.substring(s.lastIndexOf('.') + 1))).toArray();
			}
		}
		return jdbcTemplate.queryForList(sqlBuilder.toString(), args);
	}

	@Override
	public Map<String, Object> queryMap(QueryWrapper<?> queryWrapper) {
		// CollUtil.getFirst gives null when no row matches.
		return CollUtil.getFirst(this.queryList(queryWrapper));
	}

	@Override
	public int insert(Map<String, Object> dataMap) {
		Map<String, TableColumn> dbColumnNameMap = CollUtil.toMap(extendedTableInfo.getColumns(),
                // case-insensitive key
                new CaseInsensitiveMap<>(), TableColumn::getName);
		List<String> columnNames = new ArrayList<>(dataMap.size());
		for (String key : dataMap.keySet()) {
			TableColumn column = dbColumnNameMap.get(key);
			// Each key must name a column ignoring case, else Assert throws
			// IllegalArgumentException; the column's own spelling goes into the SQL.
			Assert.notNull(column, "column {} does not exist in table {}", key, extendedTableInfo.getName());
			columnNames.add(column.getName());
		}
		String insertSql = String.format("INSERT INTO %s (%s) VALUES (%s)", extendedTableInfo.getName(),
				String.join(",", columnNames),
				StrUtil.repeatAndJoin("?", dataMap.size(), ","));

		// keySet and values of the same map iterate in the same order, so {id:1, name:"x"} yields
		// INSERT INTO t (id,name) VALUES (?,?) with args [1, "x"].
		Object[] args = dataMap.values().toArray(ArrayUtils.EMPTY_OBJECT_ARRAY);
		return jdbcTemplate.update(insertSql, args);
	}

	@SuppressWarnings("DuplicatedCode")
	@Override
	public int update(UpdateWrapper<?> updateWrapper) {
		StringBuilder sqlBuilder = new StringBuilder("UPDATE ").append(extendedTableInfo.getName());
		List<Object> argsList = new ArrayList<>();
		//getSqlSet
		String sqlSet = updateWrapper.getSqlSet();
		// SET values are gathered before WHERE values because the SET clause's '?' marks come
		// first in the statement.
		ReUtil.findAllGroup1(PLACEHOLDER_REGEX,
						sqlSet).stream().map(s -> updateWrapper.getParamNameValuePairs().get(s.substring(s.lastIndexOf('.') + 1)))
				.forEach(argsList::add);
        sqlBuilder.append(" SET ").append(sqlSet.replaceAll("#\\{.+?}", "?"));
		// getTargetSql
		String targetSql = updateWrapper.getTargetSql();
		if (StrUtil.isNotEmpty(targetSql)) {
			sqlBuilder.append(" WHERE ").append(targetSql);
			ReUtil.findAllGroup1(PLACEHOLDER_REGEX,
							updateWrapper.getSqlSegment()).stream().map(s -> updateWrapper.getParamNameValuePairs().get(s.substring(s.lastIndexOf('.') + 1)))
					.forEach(argsList::add);
		}
		return jdbcTemplate.update(sqlBuilder.toString(), argsList.toArray(ArrayUtils.EMPTY_OBJECT_ARRAY));
	}

	@Override
	public int updateById(Map<String, Object> dataMap) {
		CaseInsensitiveMap<String, Object> caseInsensitiveMap = new CaseInsensitiveMap<>(dataMap);

		UpdateWrapper<?> updateWrapper = new UpdateWrapper<>();

		for (TableColumn column : extendedTableInfo.getColumns()) {
			// Goes over every metadata column, not the map's keys, so a column missing from
			// dataMap is looked up as null and set to NULL.
			if (NumberPool.BOOLEAN_TRUE.equals(column.getPrimary())) {
				updateWrapper.eq(column.getName(), caseInsensitiveMap.get(column.getName()));
			} else {
				updateWrapper.set(column.getName(), caseInsensitiveMap.get(column.getName()));
			}
		}
        return this.update(updateWrapper);
	}

	@Override
	public int insertOrUpdate(Map<String, Object> dataMap) {
		CaseInsensitiveMap<String, Object> caseInsensitiveMap = new CaseInsensitiveMap<>(dataMap);
		Map<String, TableColumn> dbColumnNameMap = CollUtil.toMap(extendedTableInfo.getColumns(),
                // case-insensitive key
                new CaseInsensitiveMap<>(), TableColumn::getName);

		UpdateWrapper<?> updateWrapper = new UpdateWrapper<>();
        // primary key columns become conditions, the others are set
		dataMap.forEach((key, val) -> {
			TableColumn column = dbColumnNameMap.get(key);
			Assert.notNull(column, "column {} does not exist in table {}", key, extendedTableInfo.getName());
			if (NumberPool.BOOLEAN_TRUE.equals(column.getPrimary())) {
				updateWrapper.eq(column.getName(), caseInsensitiveMap.get(column.getName()));
			} else {
				updateWrapper.set(column.getName(), caseInsensitiveMap.get(column.getName()));
			}
		});

		// No row matched the key, so the data is inserted instead.
		int count = this.update(updateWrapper);
		// An update count of 0 means no row matched the key values, so the same map is inserted
		// instead.
		return count > 0 ? count : this.insert(dataMap);
	}

	@Override
	public int deleteByIds(Collection<? extends Serializable> ids) {
		UpdateWrapper<?> updateWrapper = new UpdateWrapper<>();

		// Only the first column flagged primary is used, so a composite key is matched on that one
		// column.
		String primaryColumnName = extendedTableInfo.getColumns().stream()
				.filter(column -> NumberPool.BOOLEAN_TRUE.equals(column.getPrimary()))
                .findFirst().map(TableColumn::getName).orElse(null);
		// throw
		Assert.notNull(primaryColumnName, () -> new BusinessException(JdbcApiCodes.TABLE_MISSING_PRIMARY_KEY.formatDefaultMessage(extendedTableInfo.getName())));

		// One id uses eq and several use IN; an empty collection takes the eq branch with a null
		// value.
		if (ids.size() > 1) {
            // in delete
			updateWrapper.in(primaryColumnName, ids);
		} else {
			updateWrapper.eq(primaryColumnName, CollUtil.getFirst(ids));
		}

        return this.delete(updateWrapper);
	}

	@Override
	public int delete(UpdateWrapper<?> updateWrapper) {
		// With an empty condition no WHERE is appended and every row is deleted.
		StringBuilder sqlBuilder = new StringBuilder("DELETE FROM ").append(extendedTableInfo.getName());
		Object[] args = null;
		// getTargetSql
		String targetSql = updateWrapper.getTargetSql();
		if (StrUtil.isNotEmpty(targetSql)) {
			sqlBuilder.append(" WHERE ").append(targetSql);
			args = ReUtil.findAllGroup1(PLACEHOLDER_REGEX,
					updateWrapper.getSqlSegment()).stream().map(s -> updateWrapper.getParamNameValuePairs()
					.get(s.substring(s.lastIndexOf('.') + 1))).toArray();
		}

		return jdbcTemplate.update(sqlBuilder.toString(), args);
	}
	
	/**
	 * escape quotes: doubles each single quote, which every supported database reads as one quote
	 * @param value escape quotes
	 */
	protected String escapeQuotes(String value) {
		// Null gives ""; "it's" becomes "it''s".
		return StrUtil.nullToEmpty(StrUtil.replace(value, "'", "''"));
	}
	
	/**
	 * get next index name
	 * @return next index name
	 */
	protected String nextIndexName() {
		// Suffixes after the last "_idx" that parse as numbers mark used slots. With t_idx1,
		// t_idx2 and t_idx4 present, the first free number is 3, giving t_idx3.
		BitSet usedNumbers = new BitSet(10);
		extendedTableInfo.getIndexes().stream()
				.map(o -> StrUtil.subAfter(o.getName(), "_idx", true))
				.filter(NumberUtil::isNumber).forEach(n -> usedNumbers.set(Integer.parseInt(n), true));
		return tableInfo.getName() + "_idx" + IntStream.iterate(1, operand -> operand + 1).filter(n -> !usedNumbers.get(n)).findFirst().orElse(1);
	}
	
	@Override
	public void dropTable() {
		if(isTableExists()){
			// Runs only when dbOperator reports the table, and the name goes into the SQL
			// unquoted.
			jdbcTemplate.execute(String.format("DROP TABLE %s", tableInfo.getName()));
		}
	}

	@Override
	public boolean exists(QueryWrapper<?> queryWrapper) {
		// A null or shared empty wrapper is swapped for a new one because select below changes the
		// wrapper it is given.
		queryWrapper = queryWrapper == null || Wrappers.emptyWrapper() == queryWrapper ? Wrappers.query() : queryWrapper;
		queryWrapper.select("COUNT(*) AS N");
		Map<String, Object> dataMap = this.queryMap(queryWrapper);
		// Spring's row maps ignore key case, so "N" is found whatever case the driver reports. A
		// missing row gives the default 0.
		return MapUtil.getInt(dataMap, "N", 0) > 0;
	}
}
