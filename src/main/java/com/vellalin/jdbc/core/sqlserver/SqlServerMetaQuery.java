/*
 * Reads SQL Server catalog views to describe tables and views. queryTables lists the objects of
 * one sysobjects xtype with their object-level description. It gives each TableInfoImpl this
 * class's queryColumns and queryIndexes method references, so column and index details are fetched
 * by table name through those methods rather than by the listing query. listTables, listViews and
 * getView all go through queryTables, and createTableOperator passes the data source, the template
 * and this object to a SqlServerTableDdl for DDL work.
 */
package com.vellalin.jdbc.core.sqlserver;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.BooleanUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.jdbc.api.enums.ColumnType;
import com.vellalin.jdbc.api.enums.TableIndexType;
import com.vellalin.jdbc.api.model.DefaultTableColumn;
import com.vellalin.jdbc.api.model.TableColumn;
import com.vellalin.jdbc.api.model.TableIndex;
import com.vellalin.jdbc.api.model.TableIndexImpl;
import com.vellalin.jdbc.api.model.TableInfo;
import com.vellalin.jdbc.api.model.TableInfoImpl;
import com.vellalin.jdbc.api.TableOperator;
import com.vellalin.jdbc.core.AbstractDbOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class SqlServerMetaQuery extends AbstractDbOperator {

	/**
	 * Not used for queries here; it is only passed on to SqlServerTableDdl.
	 */
	private final DataSource dataSource;
	private final JdbcTemplate jdbcTemplate;

	public SqlServerMetaQuery(DataSource dataSource, JdbcTemplate jdbcTemplate) {
		this.dataSource = dataSource;
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * Looks up objects of the given sysobjects xtype ("U" = table, "V" = view), optionally filtered by name.
	 */
	private List<TableInfo> queryTables(String objectName, String xtype) {

		// sep.minor_id = 0 picks a description on the object itself rather than on one of its
		// columns, and the LEFT JOIN keeps objects that have none, with a null comment.
		StringBuilder sqlBuilder = new StringBuilder("SELECT so.name AS TABLE_NAME, sep.value AS COMMENTS FROM sysobjects so LEFT JOIN sys.extended_properties sep ON sep.major_id= so.id AND sep.minor_id= 0 WHERE ");
		Object[] args;

		// A null or empty name drops the name filter. LIKE gets the name as given, with no added
		// wildcards, so user matches only that name while user% matches every name that starts
		// with it.
		if (StrUtil.isNotEmpty(objectName)) {
			sqlBuilder.append("so.name LIKE ? AND so.xtype = ?");
			args = new Object[] { objectName, xtype };
		} else {
			sqlBuilder.append("so.xtype = ?");
			args = new Object[] { xtype };
		}
		return jdbcTemplate.query(sqlBuilder.toString(), (rs, rowNumber) -> new TableInfoImpl(rs.getString("TABLE_NAME"), rs.getString("COMMENTS"), this::queryColumns, this::queryIndexes), args);
	}

	@Override
	public List<TableInfo> listTables(String tableName) {
		return this.queryTables(tableName, "U");

	}

	/**
	 * Loads one table's columns by its name. The derived table G lists the columns of 'PK'
	 * constraints, so COLUMN_KEY is 'PRI' for those columns and '' for the rest.
	 */
	private List<TableColumn> queryColumns(TableInfo tableInfo) {
		String sql = "SELECT C.COLUMN_NAME, C.ORDINAL_POSITION, C.COLUMN_DEFAULT, C.IS_NULLABLE, C.DATA_TYPE, C.CHARACTER_MAXIMUM_LENGTH "
				+ ", D.value AS COLUMN_COMMENT, C.NUMERIC_PRECISION, C.NUMERIC_SCALE, CASE WHEN G.xtype IS NULL THEN '' ELSE 'PRI' END AS COLUMN_KEY " + "FROM sys.tables A "
				+ "INNER JOIN sys.columns B ON B.object_id = A.object_id " + "INNER JOIN information_schema.columns AS C ON A.name= C.TABLE_NAME AND B.name= C.COLUMN_NAME "
				+ "LEFT JOIN sys.extended_properties D ON D.major_id = B.object_id AND D.minor_id = B.column_id " + "LEFT JOIN sys.identity_columns AS F ON A.object_id = F.object_id AND C.COLUMN_NAME= F.name "
				+ "LEFT JOIN(" + " SELECT b.xtype, a.TABLE_NAME, a.COLUMN_NAME FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE AS a "
				+ "INNER JOIN sysobjects AS b ON a.CONSTRAINT_NAME= b.name " + "WHERE b.xtype= 'PK'"
				+ ") AS G ON A.name= G.TABLE_NAME AND B.name= G.COLUMN_NAME WHERE A.name = ?";
		return jdbcTemplate.query(sql, (rs, rowNumber) -> {
			ColumnType columnType = ColumnType.getByDbDataType(rs.getString("DATA_TYPE"));

			DefaultTableColumn tableColumn = new DefaultTableColumn();
			tableColumn.setName(rs.getString("COLUMN_NAME"));
			tableColumn.setComment(rs.getString("COLUMN_COMMENT"));
			tableColumn.setType(columnType.getKey());
			tableColumn.setPrimary(StrUtil.equalsIgnoreCase("PRI", rs.getString("COLUMN_KEY")) ? NumberPool.BOOLEAN_TRUE : NumberPool.BOOLEAN_FALSE);

			// Length is read only for VARCHAR (character length) and NUMBER (precision, with scale
			// as decimal); rs.getInt turns a SQL NULL into 0.
			if (ColumnType.VARCHAR.equals(columnType)) {
				tableColumn.setLength(rs.getInt("CHARACTER_MAXIMUM_LENGTH"));
			} else if (ColumnType.NUMBER.equals(columnType)) {
				tableColumn.setLength(rs.getInt("NUMERIC_PRECISION"));
				tableColumn.setDecimal(rs.getInt("NUMERIC_SCALE"));
			}
			// A VARCHAR length of -1 means NVARCHAR(max), treated as CLOB
			if (ColumnType.VARCHAR.equals(columnType) && tableColumn.getLength() == -1) {
				// Length 0 with type CLOB matches how SqlServerTableDdl writes CLOB, as
				// NVARCHAR(max) with no length.
				tableColumn.setLength(0);
				tableColumn.setType(ColumnType.CLOB.getKey());
			}

			// IS_NULLABLE holds YES or NO. YES converts to true and marks the column not required;
			// NO marks it required.
			tableColumn.setRequired(BooleanUtil.toBoolean(rs.getString("IS_NULLABLE")) ? NumberPool.BOOLEAN_FALSE : NumberPool.BOOLEAN_TRUE);
			// The default is kept as SQL Server stores it, for example ((0)), which
			// SqlServerTableDdl.numericDefault accepts by peeling the parentheses.
			tableColumn.setDefaultValue(rs.getString("COLUMN_DEFAULT"));
			return tableColumn;
		}, tableInfo.getName());
	}

	private List<TableIndex> queryIndexes(TableInfo tableInfo) {

		List<TableIndex> tableIndexList = new ArrayList<TableIndex>();

		// FOR XML PATH joins each index's column names in key order as "a, b, ", and SUBSTRING drops
		// the final comma (LEN ignores the trailing space). Each row therefore holds one
		// comma-joined string per index, for example "id, name", split below into the names.
		String sql = "SELECT CASE WHEN i.is_primary_key = 1 THEN 'Primary key' WHEN i.is_unique = 1 THEN 'Unique' ELSE 'Not unique' " + "END AS [TYPE], i.[NAME] AS index_name, "
				+ "SUBSTRING( column_names, 1, len( column_names) - 1 ) AS [columns], CASE WHEN i.[TYPE] = 1 THEN 'Clustered index' "
				+ "WHEN i.[TYPE] = 2 THEN 'Nonclustered unique index' WHEN i.[TYPE] = 3 THEN 'XML index' WHEN i.[TYPE] = 4 THEN 'Spatial index' "
				+ "WHEN i.[TYPE] = 5 THEN 'Clustered columnstore index' WHEN i.[TYPE] = 6 THEN 'Nonclustered columnstore index' "
				+ "WHEN i.[TYPE] = 7 THEN 'Nonclustered hash index' END AS index_type FROM sys.objects t " + "INNER JOIN sys.indexes i ON t.object_id = i.object_id "
				+ "CROSS apply ( SELECT col.[NAME] + ', ' FROM sys.index_columns ic " + "INNER JOIN sys.columns col ON ic.object_id = col.object_id AND ic.column_id = col.column_id "
				+ "WHERE ic.object_id = t.object_id AND ic.index_id = i.index_id ORDER BY ic.key_ordinal FOR xml PATH ( '' ) ) D ( column_names ) " + "WHERE t.[NAME] = ? "
				+ "ORDER BY i.index_id";

		// Group the result rows by index name
		Map<String, List<Map<String, Object>>> tableIndexMap = jdbcTemplate.queryForList(sql, tableInfo.getName()).stream().collect(Collectors.groupingBy(m -> MapUtil.getStr(m, "index_name")));

		// groupingBy collects into a hash map, so the indexes come out in map order, not in the
		// query's index_id order.
		for (Map.Entry<String, List<Map<String, Object>>> entry : tableIndexMap.entrySet()) {
			TableIndexImpl tableIndex = new TableIndexImpl();
			tableIndex.setName(entry.getKey());
			// Each row's columns string is split on ', ', and the rows of one index are
			// concatenated. For example, 'id, name' becomes [id, name].
			tableIndex.setColumnNames(entry.getValue().stream().flatMap(m -> StrUtil.split(MapUtil.getStr(m, "columns"), ", ").stream()).collect(Collectors.toList()));
			// Two or more columns give UNION and one column gives NORMAL. The query's primary,
			// unique and index type labels are not read here.
			tableIndex.setIndexType(tableIndex.getColumnNames().size() > 1 ? TableIndexType.UNION : TableIndexType.NORMAL);
			tableIndexList.add(tableIndex);
		}
		return tableIndexList;
	}

	@Override
	public List<TableInfo> listViews(String viewName) {
		return this.queryTables(viewName, "V");
	}

	@Override
	public TableInfo getView(String viewName) {
		// Returns null when nothing matches. With a LIKE pattern, it returns whichever matching
		// view the query yields first.
		return CollUtil.getFirst(this.listViews(viewName));
	}

	@Override
	protected TableOperator createTableOperator(TableInfo tableInfo) {
		return new SqlServerTableDdl(dataSource, jdbcTemplate, this, tableInfo);
	}

}
