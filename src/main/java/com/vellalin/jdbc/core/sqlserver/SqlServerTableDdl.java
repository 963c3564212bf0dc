/*
 * Generates and runs SQL Server DDL for the one table described by the TableInfo given at
 * construction. getCreateTableScript only returns text: CREATE TABLE with a trailing PRIMARY KEY
 * clause, then description calls, then one CREATE INDEX per index. The other public methods
 * execute their statements at once. Column definitions come from buildColumnDefinition and
 * identifiers from quoteName. The schema name is read from the connection once and used to qualify
 * statements and descriptions.
 */
package com.vellalin.jdbc.core.sqlserver;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.utils.JdbcUtils;
import com.vellalin.jdbc.api.DbOperator;
import com.vellalin.jdbc.api.enums.ColumnType;
import com.vellalin.jdbc.api.enums.JdbcApiCodes;
import com.vellalin.jdbc.api.model.TableColumn;
import com.vellalin.jdbc.api.model.TableIndex;
import com.vellalin.jdbc.api.model.TableInfo;
import com.vellalin.jdbc.core.AbstractTableOperator;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class SqlServerTableDdl extends AbstractTableOperator {

	/**
	 * Connection schema at construction time. It fills the SCHEMA argument of every description
	 * call and qualifies names in changeColumn, dropIndex and dropColumn.
	 */
	final String schemaName;

	public SqlServerTableDdl(DataSource dataSource, JdbcTemplate jdbcTemplate, DbOperator dbOperator, TableInfo tableInfo) {
		super(dataSource, jdbcTemplate, dbOperator, tableInfo);
		this.schemaName = JdbcUtils.getConnectionSchema(dataSource);
	}

	@Override
	public String getCreateTableScript() {
		StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE ").append(this.quoteName(tableInfo.getName())).append(" (\n");
		LinkedList<String> comments = new LinkedList<>();
		// Descriptions are collected as separate EXEC statements appended after the CREATE TABLE,
		// because sp_addextendedproperty needs the table and its columns to exist.
		if (StrUtil.isNotEmpty(this.tableInfo.getComment())) {
			comments.add(String.format("EXEC sp_addextendedproperty 'MS_Description', N'%s', 'SCHEMA', '%s', 'TABLE', '%s';", this.escapeQuotes(this.tableInfo.getComment()),
					this.escapeQuotes(this.schemaName), this.escapeQuotes(this.tableInfo.getName())));
		}

		LinkedList<String> primaryKeyColumnNames = new LinkedList<>();
		for (TableColumn column : this.tableInfo.getColumns()) {
			// Every column marked primary is listed in the PRIMARY KEY clause.
			if (NumberPool.BOOLEAN_TRUE.equals(column.getPrimary())) {
				primaryKeyColumnNames.add(column.getName());
			}
			sqlBuilder.append("\t").append(buildColumnDefinition(column)).append(",\n");
			if (StrUtil.isNotEmpty(column.getComment())) {
				comments.add(String.format("EXEC sp_addextendedproperty 'MS_Description', N'%s', 'SCHEMA', '%s', 'TABLE', '%s', 'COLUMN', '%s';", this.escapeQuotes(column.getComment()),
						this.escapeQuotes(this.schemaName), this.escapeQuotes(this.tableInfo.getName()), this.escapeQuotes(column.getName())));
			}
		}

		// Every column line ends with a comma, so this clause, written only when there are primary
		// columns, comes last in the column list; the last comma is then dropped.
		if (!primaryKeyColumnNames.isEmpty()) {
			sqlBuilder.append("\tPRIMARY KEY(").append(this.quoteNames(primaryKeyColumnNames)).append("),\n");
		}
		// For example, a last line ending in NOT NULL, followed by a newline keeps the newline and
		// loses the comma, and then ); closes the list.
		sqlBuilder.deleteCharAt(sqlBuilder.length() - 2);
		sqlBuilder.append(");");

		if (CollUtil.isNotEmpty(comments)) {
			sqlBuilder.append("\n").append(CollUtil.join(comments, "\n"));
		}

		if (CollUtil.isNotEmpty(this.tableInfo.getIndexes())) {
			sqlBuilder.append("\n");
			// The names carried by each TableIndex are not used. After next(), nextIndex() is
			// one-based, so table user gets [user_idx1], then [user_idx2], and no newline follows
			// the last statement.
			ListIterator<TableIndex> listIterator = this.tableInfo.getIndexes().listIterator();
			while (listIterator.hasNext()) {
				TableIndex tableIndex = listIterator.next();
				sqlBuilder.append(String.format("CREATE INDEX %s ON %s (%s);", this.quoteName(String.format("%s_idx%d", this.tableInfo.getName(), listIterator.nextIndex())),
						this.quoteName(this.tableInfo.getName()), this.quoteNames(tableIndex.getColumnNames())));
				if (listIterator.hasNext()) {
					sqlBuilder.append("\n");
				}
			}
		}
		return sqlBuilder.toString();
	}

	private String quoteName(String name) {
		// Doubles any closing bracket inside the name, so a]b becomes [a]]b]; a null name becomes
		// [null] through String.valueOf.
		return "[" + String.valueOf(name).replace("]", "]]") + "]";
	}

	private String quoteNames(Collection<String> names) {
		return names.stream().map(this::quoteName).collect(Collectors.joining(","));
	}

	/**
	 * Checks that a numeric default is a plain number and returns it unchanged. Outer parentheses
	 * are peeled while the text starts with ( and ends with ), so ((0)) is checked as 0 but still
	 * returned as ((0)). Text such as ((abc)) makes BigDecimal throw NumberFormatException, which
	 * stops the DDL from being built.
	 */
	private String numericDefault(String value) {
		String number = value.trim();
		while (number.length() > 1 && number.startsWith("(") && number.endsWith(")")) {
			number = number.substring(1, number.length() - 1).trim();
		}
		new BigDecimal(number);
		return value;
	}

	/***
	 * 创建单个列的的Sql 生成器
	 */
	private String buildColumnDefinition(TableColumn tableColumn) {

		StringBuilder strBuilder = new StringBuilder(this.quoteName(tableColumn.getName())).append(" ");

		// Type keys compare ignoring case; CLOB ignores the length. Any other type, including
		// null, ends in BusinessException.
		if (ColumnType.VARCHAR.getKey().equalsIgnoreCase(tableColumn.getType())) {
			strBuilder.append(String.format("NVARCHAR(%d)", tableColumn.getLength()));
		} else if (ColumnType.CLOB.getKey().equalsIgnoreCase(tableColumn.getType())) {
			strBuilder.append("NVARCHAR(max)");
		} else if (ColumnType.NUMBER.getKey().equalsIgnoreCase(tableColumn.getType())) {
			strBuilder.append(String.format("DECIMAL(%d,%d)", tableColumn.getLength(), tableColumn.getDecimal()));
		} else if (ColumnType.DATE.getKey().equalsIgnoreCase(tableColumn.getType())) {
			strBuilder.append("DATETIME");
		} else {
			throw new BusinessException(JdbcApiCodes.NOT_SUPPORT_COLUMN_TYPE.formatDefaultMessage(tableColumn.getType()));
		}

		// SQL Server refuses a PRIMARY KEY over a column declared NULL, so primary columns are NOT NULL.
		strBuilder.append(NumberPool.BOOLEAN_TRUE.equals(tableColumn.getRequired()) || NumberPool.BOOLEAN_TRUE.equals(tableColumn.getPrimary()) ? " NOT NULL" : " NULL");

		// Numeric defaults go in bare after numericDefault accepts them, and other defaults are
		// passed through escapeQuotes and quoted. For example, a non-required NUMBER column amount
		// of 10,2 with default ((0)) gives [amount] DECIMAL(10,2) NULL DEFAULT ((0)).
		if (StrUtil.isNotEmpty(tableColumn.getDefaultValue())) {
			strBuilder.append(" DEFAULT ");
			if (ColumnType.NUMBER.getKey().equalsIgnoreCase(tableColumn.getType())) {
				strBuilder.append(this.numericDefault(tableColumn.getDefaultValue()));
			} else {
				strBuilder.append(String.format("'%s'", this.escapeQuotes(tableColumn.getDefaultValue())));
			}
		}
		return strBuilder.toString();
	}

	@Override
	public void addColumn(TableColumn tableColumn) {
		StringBuilder sqlBuilder = new StringBuilder(String.format("ALTER TABLE %s ADD %s", this.quoteName(this.tableInfo.getName()), this.buildColumnDefinition(tableColumn)));

		// The description call follows in the same script after a semicolon, so it runs once ADD
		// has created the column.
		if (StrUtil.isNotEmpty(tableColumn.getComment())) {
			sqlBuilder.append(String.format(";\nEXEC sp_addextendedproperty 'MS_Description', N'%s', 'SCHEMA', '%s', 'TABLE', '%s', 'COLUMN', '%s';", this.escapeQuotes(tableColumn.getComment()),
					this.escapeQuotes(this.schemaName), this.escapeQuotes(this.tableInfo.getName()), this.escapeQuotes(tableColumn.getName())));
		}
		this.executeSqlScript(sqlBuilder.toString());
	}

	@Override
	public void changeColumn(TableColumn oldColumn, TableColumn newColumn) {

		LinkedList<String> sqlScript = new LinkedList<>();

		// Renaming comes first so that the ALTER COLUMN and the description calls use the new
		// name. A change only in letter case issues no sp_rename. The old column goes in as
		// [schema].[table].[column] inside a string literal.
		if (!StrUtil.equalsIgnoreCase(oldColumn.getName(), newColumn.getName())) {
			sqlScript.add(String.format("EXEC sp_rename '%s', '%s', 'COLUMN';",
					this.escapeQuotes(this.quoteName(this.schemaName) + "." + this.quoteName(this.tableInfo.getName()) + "." + this.quoteName(oldColumn.getName())),
					this.escapeQuotes(newColumn.getName())));
		}
		// ALTER COLUMN takes no DEFAULT clause, so the definition is cut before it and the default
		// stays as it was.
		sqlScript.add(String.format("ALTER TABLE %s.%s ALTER COLUMN %s;", this.quoteName(this.schemaName), this.quoteName(this.tableInfo.getName()),
				StrUtil.subBefore(this.buildColumnDefinition(newColumn), " DEFAULT ", false)));

		// The IF/ELSE updates MS_Description when the column already has one and adds it
		// otherwise, because adding an existing property or updating a missing one fails.
		sqlScript.add(String.format(
				"IF ((SELECT COUNT(*) FROM ::fn_listextendedproperty('MS_Description', 'SCHEMA', N'%s', 'TABLE', N'%s', 'COLUMN', N'%s')) > 0) ", this.escapeQuotes(this.schemaName),
				this.escapeQuotes(this.tableInfo.getName()), this.escapeQuotes(newColumn.getName())));

		sqlScript.add(String.format("\tEXEC sp_updateextendedproperty 'MS_Description', N'%s', 'SCHEMA', N'%s','TABLE', N'%s', 'COLUMN', N'%s'", this.escapeQuotes(newColumn.getComment()),
				this.escapeQuotes(this.schemaName), this.escapeQuotes(this.tableInfo.getName()), this.escapeQuotes(newColumn.getName())));

		sqlScript.add("ELSE");

		sqlScript.add(String.format("\tEXEC sp_addextendedproperty 'MS_Description', N'%s', 'SCHEMA', N'%s', 'TABLE', N'%s', 'COLUMN', N'%s'", this.escapeQuotes(newColumn.getComment()),
				this.escapeQuotes(this.schemaName), this.escapeQuotes(this.tableInfo.getName()), this.escapeQuotes(newColumn.getName())));

		this.executeSqlScript(CollUtil.join(sqlScript, "\n"));

	}

	@Override
	public void addIndex(TableIndex tableIndex) {
		// An empty or null name falls back to the inherited nextIndexName(). The statement runs
		// directly through jdbcTemplate rather than executeSqlScript.
		String indexName = StrUtil.isEmpty(tableIndex.getName()) ? this.nextIndexName() : tableIndex.getName();
		String sql = String.format("CREATE INDEX %s ON %s (%s);", this.quoteName(indexName), this.quoteName(this.tableInfo.getName()), this.quoteNames(tableIndex.getColumnNames()));
		jdbcTemplate.execute(sql);
	}

	@Override
	public void dropIndex(String indexName) {
		jdbcTemplate.execute(String.format("DROP INDEX %s ON %s.%s", this.quoteName(indexName), this.quoteName(this.schemaName), this.quoteName(this.tableInfo.getName())));
	}

	@Override
	public void dropColumn(TableColumn column) {
		jdbcTemplate.execute(String.format("ALTER TABLE %s.%s DROP COLUMN %s", this.quoteName(this.schemaName), this.quoteName(this.tableInfo.getName()), this.quoteName(column.getName())));
	}

}
