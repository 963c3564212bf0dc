/*
 * Reads table, view, column and index metadata for the connection's schema from the PostgreSQL
 * system catalogs and wraps it in TableInfoImpl objects. listTables and listViews query pg_tables
 * or pg_views, filtered by the schema resolved once in the constructor. Each result receives
 * listColumns and listIndexes as method references, which it can use to fetch the columns and
 * indexes of that table. listColumns maps catalog rows to DefaultTableColumn with the help of
 * parseTypeLength, and listIndexes groups per-column rows into one TableIndex per index name.
 * createTableOperator hands out a PostgresDdlOperator bound to this reader.
 */
package com.vellalin.jdbc.core.postgres;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Pair;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.map.multi.ListValueMap;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.utils.JdbcUtils;
import com.vellalin.jdbc.api.TableOperator;
import com.vellalin.jdbc.api.enums.ColumnType;
import com.vellalin.jdbc.api.enums.TableIndexType;
import com.vellalin.jdbc.api.model.DefaultTableColumn;
import com.vellalin.jdbc.api.model.TableColumn;
import com.vellalin.jdbc.api.model.TableIndex;
import com.vellalin.jdbc.api.model.TableIndexImpl;
import com.vellalin.jdbc.api.model.TableInfo;
import com.vellalin.jdbc.api.model.TableInfoImpl;
import com.vellalin.jdbc.core.AbstractDbOperator;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * postgres schema 读取器
 */
public class PostgresSchemaReader extends AbstractDbOperator {

	/**
	 * Kept only to pass to each PostgresDdlOperator; the queries in this class go through
	 * jdbcTemplate.
	 */
	private final DataSource dataSource;

	private final JdbcTemplate jdbcTemplate;

	/**
	 * Resolved once at construction from the DataSource, so every listing here filters on that
	 * schema.
	 */
	final String schema;

	public PostgresSchemaReader(DataSource dataSource, JdbcTemplate jdbcTemplate) {
		this.dataSource = dataSource;
		this.jdbcTemplate = jdbcTemplate;
		this.schema = JdbcUtils.getConnectionSchema(dataSource);
	}

	@Override
	public List<TableInfo> listTables(String tableName) {
		// pg_class is joined on relation name to reach the oid that obj_description needs for the
		// table comment.
		StringBuilder sqlBuilder = new StringBuilder("SELECT A.tablename, obj_description(B.oid, 'pg_class') AS comments FROM pg_tables A, pg_class B WHERE A.schemaname=? AND A.tablename = B.relname");
		List<String> sqlArgs = CollUtil.newArrayList(schema);
		// Both the pattern and the table names are lower-cased before the LIKE match, so matching
		// is case-insensitive. The caller supplies any % wildcards, so "Order%" matches orders.
		if (CharSequenceUtil.isNotBlank(tableName)) {
			sqlArgs.add(StringUtils.lowerCase(tableName));
			sqlBuilder.append(" AND lower(A.tablename) LIKE ?");
		}
		return jdbcTemplate.query(conn -> {
			PreparedStatement ps = conn.prepareStatement(sqlBuilder.toString());
			// Parameters are bound in the order they were added: the schema first, then the
			// optional name pattern.
			for (int i = 0; i < sqlArgs.size(); i++) {
				ps.setString((i + 1), sqlArgs.get(i));
			}
			return ps;
		}, (rs, rowNum) -> {
			return new TableInfoImpl(rs.getString("tablename"), rs.getString("comments"), this::listColumns, this::listIndexes);
		});
	}

	/**
	 * 获取表的字段信息。
	 */
	private List<TableColumn> listColumns(TableInfo tableInfo) {
		// A.attnum > 0 keeps only user columns, because PostgreSQL numbers system columns below
		// zero. Unquoted aliases such as NAME and isPrimary are folded to lower case, which is why
		// the mapper reads name and isprimary.
		return jdbcTemplate.query(conn -> {
			// 获取全部字段信息, defaultValue 固定返回空字符串
			String sql = "SELECT A .attname AS NAME," +
					" format_type( A.atttypid, A.atttypmod) AS TYPE," +
					" A.attnotnull AS NOTNULL," +
					" '' AS defaultValue," +
					" col_description ( A.attrelid, A.attnum ) AS COMMENT," +
					" pg_type.typname AS typename," +
					" ( CASE WHEN ( SELECT COUNT ( pg_constraint.* )" +
					" FROM pg_constraint INNER JOIN pg_class ON pg_constraint.conrelid = pg_class.oid" +
					" INNER JOIN pg_attribute ON pg_attribute.attrelid = pg_class.oid" +
					" AND pg_attribute.attnum = ANY ( pg_constraint.conkey )" +
					" INNER JOIN pg_type ON pg_type.oid = pg_attribute.atttypid" +
					" WHERE pg_class.relname = C.relname AND pg_constraint.contype = 'p' AND pg_attribute.attname = A.attname ) > 0" +
					" THEN TRUE ELSE FALSE END ) AS isPrimary" +
					" FROM pg_class C, pg_attribute A LEFT JOIN pg_type ON pg_type.oid = A.atttypid" +
					" LEFT JOIN ( SELECT A .attname FROM pg_class C, pg_attribute A, pg_attrdef ad" +
					" WHERE relname = ? AND ad.adrelid = C.oid AND adnum = A.attnum AND attrelid = C.oid ) AS d ON A.attname = d.attname" +
					" WHERE C.relname = ? AND A.attrelid = C.oid AND A.attnum > 0";
			PreparedStatement ps = conn.prepareStatement(sql);
			// Both placeholders take the table name: the first limits the default-value subquery
			// and the second limits the main query.
			ps.setString(1, tableInfo.getName());
			ps.setString(2, tableInfo.getName());
			return ps;
		}, (rs, rowNumber) -> {
			// typename is the bare catalog type name, such as numeric, and selects the ColumnType.
			// type is the format_type text, such as numeric(10,2), and supplies length and scale.
			ColumnType columnType = ColumnType.getByDbDataType(rs.getString("typename"));
			Pair<Integer, Integer> lengthAndDecimal = parseTypeLength(rs.getString("type"));
			DefaultTableColumn tableColumn = new DefaultTableColumn();
			tableColumn.setName(rs.getString("name"));
			tableColumn.setComment(rs.getString("comment"));
			tableColumn.setType(columnType.getKey());
			// Boolean results are read as text and compared case-insensitively with "t" to set
			// BOOLEAN_TRUE or BOOLEAN_FALSE.
			tableColumn.setPrimary(StrUtil.equalsIgnoreCase("t", rs.getString("isprimary")) ? NumberPool.BOOLEAN_TRUE : NumberPool.BOOLEAN_FALSE);
			// Types without parentheses, such as text, give no pair, so length and decimal stay
			// unset.
			if (lengthAndDecimal != null) {
				tableColumn.setLength(lengthAndDecimal.getKey());
				tableColumn.setDecimal(lengthAndDecimal.getValue());
			}
			tableColumn.setRequired(StrUtil.equalsIgnoreCase("t", rs.getString("notnull")) ? NumberPool.BOOLEAN_TRUE : NumberPool.BOOLEAN_FALSE);
			tableColumn.setDefaultValue(rs.getString("defaultvalue"));
			return tableColumn;
		});
	}

	/**
	 * 将字符串类型类型如 <strong>integer(10,2)</strong>转换成[10,2]
	 *
	 * @param type 字符串类型
	 * @return [长度，精度]
	 */
	private Pair<Integer, Integer> parseTypeLength(String type) {
		// Only the first parenthesised group is read: "character varying(64)" gives (64, 0),
		// "numeric(10,2)" gives (10, 2) and "timestamp(6) without time zone" gives (6, 0).
		int lParenIndex = type.indexOf("(");
		if (lParenIndex == -1) {
			return null;
		}

		String numbers = type.substring(lParenIndex + 1, type.indexOf(")", lParenIndex));

		int commaIndex = numbers.indexOf(",");
		if (commaIndex == -1) {
			// A single number means there is no scale, so the decimal part defaults to zero.
			return Pair.of(Integer.valueOf(numbers), NumberPool.INTEGER_ZERO);
		}

		return Pair.of(Integer.valueOf(numbers.substring(0, commaIndex)), Integer.valueOf(numbers.substring(commaIndex + 1)));
	}

	/**
	 * 获取表索引信息
	 */
	private List<TableIndex> listIndexes(TableInfo tableInfo) {
		// Each row pairs an index name with one of its columns, so an index over two columns
		// arrives as two rows.
		List<Map<String, Object>> indexes = jdbcTemplate.query(conn -> {
			String sql = "SELECT" +
					" i.relname  index_name," +
					" A.attname  column_name" +
					" FROM pg_class T, pg_class i, pg_index ix, pg_attribute A" +
					" WHERE T.oid = ix.indrelid" +
					" AND i.oid = ix.indexrelid" +
					" AND A.attrelid = T.oid" +
					" AND A.attnum = ANY( ix.indkey)" +
					" AND T.relkind = 'r'" +
					" AND T.relname = ?" +
					" ORDER BY T.relname, i.relname";
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, tableInfo.getName());
			return ps;
		}, new ColumnMapRowMapper());
		// Rows are grouped by index name, and each group keeps its columns in the order the rows
		// arrived.
		ListValueMap<String, Map<String, Object>> indexNameGroup = new ListValueMap<>();
		CollUtil.forEach(indexes, (indexRow, index) -> {
			indexNameGroup.putValue(MapUtil.getStr(indexRow, "index_name"), indexRow);
		});
		List<TableIndex> tableIndexList = new ArrayList<>(indexNameGroup.size());
		for (Map.Entry<String, List<Map<String, Object>>> entry : indexNameGroup.entrySet()) {
			TableIndexImpl tableIndex = new TableIndexImpl();
			tableIndex.setName(entry.getKey());
			// Every index is reported as NORMAL because the query does not read uniqueness or
			// access method.
			tableIndex.setIndexType(TableIndexType.NORMAL);
			tableIndex.setColumnNames(entry.getValue().stream().map(m -> MapUtil.getStr(m, "column_name")).collect(Collectors.toList()));
			tableIndexList.add(tableIndex);
		}
		return tableIndexList;
	}

	@Override
	public List<TableInfo> listViews(String viewName) {
		// Unlike listTables, the pattern is matched with LIKE against viewname as given, without
		// lower-casing.
		StringBuilder sqlBuilder = new StringBuilder("SELECT viewname FROM pg_views WHERE schemaname = ?");
		List<String> sqlArgs = CollUtil.newArrayList(schema);
		if (CharSequenceUtil.isNotBlank(viewName)) {
			sqlBuilder.append(" AND viewname LIKE ?");
			sqlArgs.add(viewName);
		}
		// Views get an empty comment but the same column and index readers as tables.
		return jdbcTemplate.query(conn -> {
			PreparedStatement ps = conn.prepareStatement(sqlBuilder.toString());
			for (int i = 0; i < sqlArgs.size(); i++) {
				ps.setString((i + 1), sqlArgs.get(i));
			}
			return ps;
		}, (rs, rowNumber) -> new TableInfoImpl(rs.getString(1), "", this::listColumns, this::listIndexes));
	}

	@Override
	public TableInfo getView(String viewName) {
		// Returns the first view that matches the name as a LIKE pattern, or null when none match,
		// since CollUtil.getFirst gives null for an empty list.
		return CollUtil.getFirst(this.listViews(viewName));
	}

	@Override
	protected TableOperator createTableOperator(TableInfo tableInfo) {
		// Each call creates a new operator for the given table and passes this reader as its
		// DbOperator.
		return new PostgresDdlOperator(dataSource, jdbcTemplate, this, tableInfo);
	}
}
