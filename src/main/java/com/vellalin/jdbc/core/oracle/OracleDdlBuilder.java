/*
 * Generates Oracle DDL for one table described by a TableInfo. getCreateTableScript assembles a
 * full script as text: the CREATE TABLE body, then COMMENT ON statements, then CREATE INDEX
 * statements. The other operations each build and run a statement straight away. Column text
 * always comes from buildColumnDefinition, so the create, add and change paths render types,
 * defaults and NOT NULL the same way. changeColumn relies on that output starting with the column
 * name and ending with " NOT NULL".
 */
package com.vellalin.jdbc.core.oracle;

import cn.hutool.core.collection.CollUtil;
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
import java.util.List;
import java.util.ListIterator;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * @description oracle 构造
 *
 */
class OracleDdlBuilder extends AbstractTableOperator {

    /**
     * Hands all collaborators to the parent, and tableInfo names the table that every generated
     * statement targets.
     */
    public OracleDdlBuilder(DataSource dataSource, JdbcTemplate jdbcTemplate,
            DbOperator dbOperator, TableInfo tableInfo) {
        super(dataSource, jdbcTemplate, dbOperator, tableInfo);
    }

    @Override
    public String getCreateTableScript() {
        StringBuilder sqlBuilder = new StringBuilder(
                String.format("CREATE TABLE %s (\n", tableInfo.getName()));

        // Oracle has no inline column comments, so COMMENT ON statements are collected here and
        // written after the closing parenthesis.
        List<String> comments = new LinkedList<>();
        if (StrUtil.isNotEmpty(tableInfo.getComment())) {
            comments.add(String.format("COMMENT ON TABLE %s IS '%s'", tableInfo.getName(),
                    escapeQuotes(tableInfo.getComment())));
        }

        // Key columns are gathered in column order, so a composite key lists them as the table
        // declares them.
        List<String> primaryKeyColumnNames = new LinkedList<>();
        for (TableColumn column : tableInfo.getColumns()) {
            // columns
            sqlBuilder.append("\t").append(buildColumnDefinition(column)).append(",\n");

            if (NumberPool.BOOLEAN_TRUE.equals(column.getPrimary())) {
                primaryKeyColumnNames.add(column.getName());
            }
            // 字段注释
            if (StrUtil.isNotEmpty(column.getComment())) {
                comments.add(String.format("COMMENT ON COLUMN %s.%s IS '%s'",
                        tableInfo.getName(), column.getName(),
                        escapeQuotes(column.getComment())));
            }
        }

        // Primary
        if (CollUtil.isNotEmpty(primaryKeyColumnNames)) {
            // Like every column line this ends in ",\n", so the deleteCharAt that follows removes
            // this comma when a key exists, or the last column's comma otherwise, e.g. "PRIMARY
            // KEY (ID,CODE)".
            sqlBuilder.append(String.format("\tPRIMARY KEY (%s),\n",
                    CollUtil.join(primaryKeyColumnNames, ",")));
        }
        // 最后一个逗号干掉
        sqlBuilder.deleteCharAt(sqlBuilder.length() - 2);
        // 结束括号
        sqlBuilder.append(");\n");

        // 表及字段注释
        comments.forEach(s -> sqlBuilder.append(s).append(";\n"));

        // index
        if (CollUtil.isNotEmpty(tableInfo.getIndexes())) {
            // Index names ignore TableIndex.getName(): after next() the value of nextIndex() is
            // the 1-based position, so indexes of table T become T_1, T_2 and so on.
            ListIterator<TableIndex> listIterator = tableInfo.getIndexes().listIterator();
            while (listIterator.hasNext()) {
                TableIndex tableIndex = listIterator.next();
                sqlBuilder.append(String.format("CREATE INDEX %s ON %s (%s);",
                        StrUtil.join("_", tableInfo.getName(), listIterator.nextIndex()),
                        tableInfo.getName(),
                        CollUtil.join(tableIndex.getColumnNames(), ",")));
                // A newline goes only between index statements, so the script has no trailing
                // newline after the last one.
                if (listIterator.hasNext()) {
                    sqlBuilder.append("\n");
                }
            }
        }

        // The script is only returned; nothing in this method executes it.
        return sqlBuilder.toString();
    }

    /**
     * Renders "name type [DEFAULT x] [NOT NULL]", matching type keys case-insensitively, e.g.
     * NUMBER with length 10 and decimal 2 gives "AMT NUMBER(10,2)". Any other type throws
     * BusinessException.
     */
    private String buildColumnDefinition(TableColumn tableColumn) {

        StringBuilder strBuilder =
                new StringBuilder(tableColumn.getName()).append(" ");

        // type
        if (ColumnType.VARCHAR.getKey().equalsIgnoreCase(tableColumn.getType())) {
            // VARCHAR becomes NVARCHAR2, and length counts characters rather than bytes.
            strBuilder.append("NVARCHAR2(").append(tableColumn.getLength()).append(")");
        } else if (ColumnType.CLOB.getKey().equalsIgnoreCase(tableColumn.getType())) {
            strBuilder.append("NCLOB");
        } else if (ColumnType.NUMBER.getKey().equalsIgnoreCase(tableColumn.getType())) {
            strBuilder.append("NUMBER(").append(tableColumn.getLength()).append(",")
                    .append(tableColumn.getDecimal()).append(")");
        } else if (ColumnType.DATE.getKey().equalsIgnoreCase(tableColumn.getType())) {
            strBuilder.append("DATE");
        } else {
            throw new BusinessException(
                    JdbcApiCodes.NOT_SUPPORT_COLUMN_TYPE.formatDefaultMessage(tableColumn.getType()));
        }
        // default value
        if (StrUtil.isNotEmpty(tableColumn.getDefaultValue())) {
            strBuilder.append(" DEFAULT ");
            // Only NUMBER defaults stay unquoted. Every other type, DATE included, gets a quoted
            // literal, e.g. abc becomes DEFAULT 'abc'.
            if (ColumnType.NUMBER.getKey().equalsIgnoreCase(tableColumn.getType())) {
                strBuilder.append(tableColumn.getDefaultValue());
            } else {
                strBuilder.append(StrUtil.wrap(escapeQuotes(tableColumn.getDefaultValue()), "'"));
            }
        }
        // not null
        if (NumberPool.BOOLEAN_TRUE.equals(tableColumn.getRequired())) {
            // This must stay the final clause, because changeColumn strips it as a suffix.
            strBuilder.append(" NOT NULL");
        }

        return strBuilder.toString();
    }

    @Override
    public void addColumn(TableColumn column) {
        // With a comment this becomes a two-statement script separated by ";\n" and handed to the
        // inherited executeSqlScript.
        StringBuilder sqlBuilder = new StringBuilder(
                String.format("ALTER TABLE %s ADD %s", tableInfo.getName(),
                        buildColumnDefinition(column)));
        if (StrUtil.isNotEmpty(column.getComment())) {
            sqlBuilder.append(String.format(";\nCOMMENT ON COLUMN %s.%s IS '%s'",
                    tableInfo.getName(), column.getName(),
                    escapeQuotes(column.getComment())));
        }
        executeSqlScript(sqlBuilder.toString());
    }

    /**
     * The MODIFY uses the old name and the new type, default and nullability. The RENAME comes
     * next, so the COMMENT must use the new name. For example, "CODE NVARCHAR2(50) NOT NULL" with
     * a required old column is trimmed to "NVARCHAR2(50)".
     */
    @Override
    public void changeColumn(TableColumn oldColumn, TableColumn newColumn) {
        // Oracle refuses NOT NULL on a column that is already NOT NULL (ORA-01442), so it is
        // written only when the old column was nullable.
        StringBuilder sqlBuilder = new StringBuilder(String.format("ALTER TABLE %s MODIFY (%s %s)",
                tableInfo.getName(), oldColumn.getName(), StrUtil.removeSuffix(StrUtil.removePrefix(buildColumnDefinition(newColumn),
                        newColumn.getName() + " "), NumberPool.BOOLEAN_TRUE.equals(oldColumn.getRequired()) ? " NOT NULL" : "")));
        // Names that differ only in case produce no RENAME.
        if (!StrUtil.equalsIgnoreCase(oldColumn.getName(), newColumn.getName())) {
            sqlBuilder.append(String.format(";ALTER TABLE %s RENAME COLUMN %s TO %s",
                    tableInfo.getName(), oldColumn.getName(), newColumn.getName()));
        }
        // The comment statement is appended whether or not the new comment is empty.
        sqlBuilder.append(String.format(";\nCOMMENT ON COLUMN %s.%s IS '%s'", tableInfo.getName(),
                newColumn.getName(), escapeQuotes(newColumn.getComment())));

        executeSqlScript(sqlBuilder.toString());
    }

    @Override
    public void addIndex(TableIndex tableIndex) {
        // An empty name falls back to the inherited nextIndexName().
        String indexName = StrUtil.isEmpty(tableIndex.getName()) ? nextIndexName()
                : tableIndex.getName();
        String sql = String.format("CREATE INDEX %s ON %s (%s)", indexName,
                tableInfo.getName(),
                CollUtil.join(tableIndex.getColumnNames(), ","));
        // This runs as a single statement through jdbcTemplate, not through executeSqlScript.
        jdbcTemplate.execute(sql);
    }

    @Override
    public void dropIndex(String indexName) {
        // Oracle index names are schema-level, so no table name is needed.
        jdbcTemplate.execute(String.format("DROP INDEX %s", indexName));
    }

    @Override
    public void dropColumn(TableColumn column) {
        // This uses Oracle's parenthesised DROP column-list form.
        jdbcTemplate
                .execute(String.format("ALTER TABLE %s DROP (%s)",
                        tableInfo.getName(), column.getName()));
    }
}
