/*
 * Builds PostgreSQL DDL for the table described by the inherited tableInfo and runs schema changes
 * against it. getCreateTableScript builds a CREATE TABLE statement, then COMMENT ON statements for
 * the table and each column, then one CREATE INDEX per index. It returns that text without running
 * it. columnDefinition and columnSqlType turn a TableColumn into its name, PostgreSQL type and
 * nullability, so creating and adding a column use the same column syntax. addColumn and
 * changeColumn send multi-statement scripts through executeSqlScript, while the index and drop
 * methods run single statements through jdbcTemplate.
 */
package com.vellalin.jdbc.core.postgres;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.jdbc.api.DbOperator;
import com.vellalin.jdbc.api.enums.ColumnType;
import com.vellalin.jdbc.api.enums.JdbcApiCodes;
import com.vellalin.jdbc.api.model.TableColumn;
import com.vellalin.jdbc.api.model.TableIndex;
import com.vellalin.jdbc.api.model.TableInfo;
import com.vellalin.jdbc.core.AbstractTableOperator;

import java.util.LinkedList;
import java.util.ListIterator;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

class PostgresDdlOperator extends AbstractTableOperator {

	public PostgresDdlOperator(DataSource dataSource, JdbcTemplate jdbcTemplate, DbOperator dbOperator, TableInfo tableInfo) {
		super(dataSource, jdbcTemplate, dbOperator, tableInfo);
	}

	@Override
	public String getCreateTableScript() {
		// Each column line and the optional primary key line end with ",\n", so the list is closed
		// afterwards by trimming the last comma.
		StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE ").append(tableInfo.getName()).append(" (\n");
		LinkedList<String> primaryColumnNames = new LinkedList<>();
		LinkedList<String> comments = new LinkedList<>();
		// Comments are collected separately because PostgreSQL sets them with COMMENT ON
		// statements after CREATE TABLE rather than inside it; the table comment is always emitted
		// first, even when empty.
		comments.add(String.format("COMMENT ON TABLE %s IS '%s';", tableInfo.getName(), escapeQuotes(tableInfo.getComment())));
		for (TableColumn tableColumn : tableInfo.getColumns()) {
			// Columns whose primary flag equals BOOLEAN_TRUE form one composite PRIMARY KEY clause
			// in column order, so columns id and tenant give PRIMARY KEY(id,tenant).
			if (NumberPool.BOOLEAN_TRUE.equals(tableColumn.getPrimary())) {
				primaryColumnNames.add(tableColumn.getName());
			}
			sqlBuilder.append("\t").append(columnDefinition(tableColumn)).append(",").append("\n");
			comments.add(String.format("COMMENT ON COLUMN %s.%s IS '%s';", tableInfo.getName(), tableColumn.getName(), escapeQuotes(tableColumn.getComment())));
		}

		if (CollUtil.isNotEmpty(primaryColumnNames)) {
			sqlBuilder.append("\t").append("PRIMARY KEY(").append(CollUtil.join(primaryColumnNames, ",")).append(")").append(",\n");
		}
		// Removes the comma before the final newline: in "...\tname VARCHAR(10) NULL,\n" the
		// character at length - 2 is that comma, which leaves the newline before ");".
		sqlBuilder.deleteCharAt(sqlBuilder.length() - 2);
		sqlBuilder.append(");");
		if (CollUtil.isNotEmpty(comments)) {
			sqlBuilder.append("\n").append(CollUtil.join(comments, "\n"));
		}
		if (CollUtil.isNotEmpty(tableInfo.getIndexes())) {
			ListIterator<TableIndex> listIterator = tableInfo.getIndexes().listIterator();
			while (listIterator.hasNext()) {
				// Index names come from the table name and position. After next(), nextIndex() is
				// one past the current element, so on table orders the first index is named
				// orders_1 and the second orders_2. Any name set on the TableIndex is not used
				// here.
				TableIndex tableIndex = listIterator.next();
				// CREATE INDEX index_name ON table_name USING BTREE (column_name1, column_name2)
				sqlBuilder.append(String.format("CREATE INDEX %s ON %s USING BTREE (%s);", StrUtil.join("_", tableInfo.getName(), listIterator.nextIndex()), tableInfo.getName(), CollUtil.join(tableIndex.getColumnNames(), ",")));
				// A newline is added only between index statements, so the script does not end
				// with an empty line.
				if (listIterator.hasNext()) {
					sqlBuilder.append("\n");
				}
			}
		}
		return sqlBuilder.toString();
	}

	/**
	 * Produces, for example, "amount DECIMAL(10,2) NOT NULL" when required equals BOOLEAN_TRUE and
	 * "amount DECIMAL(10,2) NULL" otherwise.
	 */
	private String columnDefinition(TableColumn tableColumn) {
		return tableColumn.getName() + " " + columnSqlType(tableColumn) + (NumberPool.BOOLEAN_TRUE.equals(tableColumn.getRequired()) ? " NOT NULL" : " NULL");
	}

	/**
	 * 内部表字段类型转换至PostgreSQL的类型
	 */
	private String columnSqlType(TableColumn tableColumn) {
		// Type keys are matched case-insensitively. VARCHAR uses only the length, and NUMBER uses
		// length and decimal, so length 10 with decimal 2 gives DECIMAL(10,2). CLOB and DATE
		// ignore both.
		if (ColumnType.VARCHAR.getKey().equalsIgnoreCase(tableColumn.getType())) {
			return String.format("VARCHAR(%d)", tableColumn.getLength());
		} else if (ColumnType.CLOB.getKey().equalsIgnoreCase(tableColumn.getType())) {
			return "TEXT";
		} else if (ColumnType.NUMBER.getKey().equalsIgnoreCase(tableColumn.getType())) {
			return String.format("DECIMAL(%d,%d)", tableColumn.getLength(), tableColumn.getDecimal());
		} else if (ColumnType.DATE.getKey().equalsIgnoreCase(tableColumn.getType())) {
			return "TIMESTAMP";
		}
		// Any other type key stops the whole script or alteration with a BusinessException that
		// names the type.
		throw new BusinessException(JdbcApiCodes.NOT_SUPPORT_COLUMN_TYPE.formatDefaultMessage(tableColumn.getType()));
	}

	@Override
	public void addColumn(TableColumn tableColumn) {
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(String.format("ALTER TABLE %s ADD %s", tableInfo.getName(), columnDefinition(tableColumn)));
		// A COMMENT ON statement is appended after a ";" only for a non-empty comment, so one
		// script both adds the column and documents it; quotes are escaped for the string literal.
		if (CharSequenceUtil.isNotEmpty(tableColumn.getComment())) {
			sqlBuilder.append(";")
					.append("COMMENT ON COLUMN ")
					.append(extendedTableInfo.getName())
					.append('.')
					.append(tableColumn.getName())
					.append(" IS '")
					.append(escapeQuotes(tableColumn.getComment()))
					.append("';");
		}
		executeSqlScript(sqlBuilder.toString());
	}

	@Override
	public void changeColumn(TableColumn oldColumn, TableColumn newColumn) {
		StringBuilder sqlBuilder = new StringBuilder();
		// The rename comes first because the ALTER COLUMN clauses below refer to the new name;
		// names that differ only in letter case count as equal and are not renamed.
		if (!CharSequenceUtil.equalsIgnoreCase(oldColumn.getName(), newColumn.getName())) {
			sqlBuilder.append("ALTER TABLE ")
					.append(extendedTableInfo.getName())
					.append("  RENAME COLUMN ")
					.append(oldColumn.getName())
					.append(" TO ")
					.append(newColumn.getName())
					.append(";");
		}
		sqlBuilder.append("ALTER TABLE ").append(tableInfo.getName());
		// Type and nullability change in one ALTER TABLE with comma-separated clauses. Nullability
		// is always restated: SET NOT NULL when required, DROP NOT NULL otherwise.
		sqlBuilder.append(" ALTER COLUMN ").append(newColumn.getName()).append(" TYPE ").append(columnSqlType(newColumn)).append(",");
		sqlBuilder.append(" ALTER COLUMN ").append(newColumn.getName()).append(NumberPool.BOOLEAN_TRUE.equals(newColumn.getRequired()) ? " SET NOT NULL" : " DROP NOT NULL").append(";");
		if (CharSequenceUtil.isNotEmpty(newColumn.getComment())) {
			sqlBuilder.append("COMMENT ON COLUMN ")
					.append(extendedTableInfo.getName())
					.append('.')
					.append(newColumn.getName())
					.append(" IS '")
					.append(escapeQuotes(newColumn.getComment()))
					.append("';");
		}
		executeSqlScript(sqlBuilder.toString());
	}

	@Override
	public void addIndex(TableIndex tableIndex) {
		// An empty name falls back to the inherited nextIndexName(), and the statement runs at
		// once rather than being returned.
		String indexName = CharSequenceUtil.isEmpty(tableIndex.getName()) ? nextIndexName() : tableIndex.getName();
		String sql = String.format("CREATE INDEX %s ON %s USING BTREE (%s)", indexName, tableInfo.getName(), CollUtil.join(tableIndex.getColumnNames(), ","));
		jdbcTemplate.execute(sql);
	}

	@Override
	public void dropIndex(String indexName) {
		jdbcTemplate.execute(String.format("DROP INDEX %s", indexName));
	}

	@Override
	public void dropColumn(TableColumn column) {
		jdbcTemplate.execute(String.format("ALTER TABLE %s DROP COLUMN %s", tableInfo.getName(), column.getName()));
	}
}
