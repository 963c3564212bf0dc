/*
 * Generates and runs MySQL DDL for the one table described by the TableInfo handed to the base
 * class. buildColumnDefinition turns each TableColumn into a column clause, and quoteIdentifier
 * backtick-quotes every table, column and index name. getCreateTableScript only returns the script
 * text. The add, change and drop methods each build one ALTER or DROP statement and send it
 * straight through the JdbcTemplate. The create script and the add-column and change-column
 * statements all share the same column clause, so a column type maps the same way in each of them.
 */
package com.vellalin.jdbc.core.mysql;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.jdbc.api.DbOperator;
import com.vellalin.jdbc.api.enums.ColumnType;
import com.vellalin.jdbc.api.enums.JdbcApiCodes;
import com.vellalin.jdbc.api.enums.TableIndexType;
import com.vellalin.jdbc.api.model.TableColumn;
import com.vellalin.jdbc.api.model.TableIndex;
import com.vellalin.jdbc.api.model.TableInfo;
import com.vellalin.jdbc.core.AbstractTableOperator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * MYSQL类型 表结构变更
 */
class MysqlTableDdlOperator extends AbstractTableOperator {


    public MysqlTableDdlOperator(DataSource dataSource, JdbcTemplate jdbcTemplate, DbOperator dbOperator, TableInfo tableInfo) {
        super(dataSource, jdbcTemplate, dbOperator, tableInfo);
    }

    @Override
    public String getCreateTableScript() {
        // The table name is quoted here, and the column list is opened with a newline so that each
        // later clause sits on its own tab-indented line.
        StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE ").append(quoteIdentifier(tableInfo.getName())).append("(\n");
        List<String> primaryKeyColumnNames = new ArrayList<>();
        for (TableColumn column : tableInfo.getColumns()) {
            // Primary-key columns are gathered here and written once, after all columns, as a
            // single clause, so columns id and code flagged primary give PRIMARY KEY
            // (`id`,`code`).
            if (NumberPool.BOOLEAN_TRUE.equals(column.getPrimary())) {
                primaryKeyColumnNames.add(column.getName());
            }
            // Every clause ends in ",\n", including the last one, so the trailing comma is removed
            // before the table options are added.
            sqlBuilder.append("\t").append(buildColumnDefinition(column)).append(",\n");
        }

        if (CollUtil.isNotEmpty(primaryKeyColumnNames)) {
            sqlBuilder.append("\t").append("PRIMARY KEY (").append(quoteIdentifiers(primaryKeyColumnNames)).append(")").append(",\n");
        }
        if (CollUtil.isNotEmpty(tableInfo.getIndexes())) {
            for (TableIndex tableIndex : tableInfo.getIndexes()) {
                // FULLTEXT and UNIQUE entries take only the first name from the index's column
                // list.
                if (TableIndexType.FULLTEXT.equals(tableIndex.getIndexType())) {
                    sqlBuilder.append("\tFULLTEXT ").append(quoteIdentifier(tableIndex.getName())).append(" (").append(quoteIdentifier(CollUtil.getFirst(tableIndex.getColumnNames()))).append("),\n");
                } else if (TableIndexType.UNIQUE.equals(tableIndex.getIndexType())) {
                    sqlBuilder.append("\tUNIQUE ").append(quoteIdentifier(tableIndex.getName())).append(" (").append(quoteIdentifier(CollUtil.getFirst(tableIndex.getColumnNames()))).append("),\n");
                } else {
                    // Any other index type, such as NORMAL or UNION, lists all its column names in
                    // collection order.
                    sqlBuilder.append("\tKEY ").append(quoteIdentifier(tableIndex.getName())).append(" (").append(quoteIdentifiers(tableIndex.getColumnNames())).append("),\n");
                }
            }
        }
        // 去掉最后一行末尾的逗号
        sqlBuilder.deleteCharAt(sqlBuilder.length() - 2);
        // Deleting at length minus two works because the last clause always ends ",\n". The table
        // comment goes through escapeQuotes before it is placed between single quotes. The engine
        // and character set are fixed here.
        sqlBuilder.append(") ENGINE = INNODB DEFAULT CHARACTER SET utf8mb4 COMMENT '").append(escapeQuotes(tableInfo.getComment())).append("';");
        return sqlBuilder.toString();
    }

    @Override
    public void addColumn(TableColumn column) {
        // Reuses the create-script column clause, so an added column gets the same type mapping
        // and NOT NULL and COMMENT handling.
        String sql = String.format("ALTER TABLE %s ADD COLUMN %s", quoteIdentifier(tableInfo.getName()), buildColumnDefinition(column));
        jdbcTemplate.update(sql);
    }

    /**
     * Embedded backticks are doubled, so a`b becomes `a``b`, and the name stays a single
     * identifier.
     */
    private static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }

    /**
     * Names are quoted one by one and joined with bare commas, keeping the collection's order.
     */
    private static String quoteIdentifiers(Collection<String> names) {
        return names.stream().map(MysqlTableDdlOperator::quoteIdentifier).collect(Collectors.joining(","));
    }


    /**
     * Type keys are matched without regard to case. DATE maps to DATETIME, VARCHAR with length 64
     * maps to VARCHAR(64), CLOB maps to LONGTEXT, and NUMBER with length 10 and decimal 2 maps to
     * DECIMAL(10,2). Any other type throws a BusinessException before any SQL is built. A required
     * NUMBER column price with comment x yields `price` DECIMAL(10,2) NOT NULL COMMENT 'x'.
     */
    private String buildColumnDefinition(TableColumn column) {
        StringBuilder strBuilder = new StringBuilder(quoteIdentifier(column.getName())).append(" ");
        if (ColumnType.DATE.getKey().equalsIgnoreCase(column.getType())) {
            strBuilder.append("DATETIME");
        } else if (ColumnType.VARCHAR.getKey().equalsIgnoreCase(column.getType())) {
            strBuilder.append(String.format("VARCHAR(%d)", column.getLength()));
        } else if (ColumnType.CLOB.getKey().equalsIgnoreCase(column.getType())) {
            strBuilder.append("LONGTEXT");
        } else if (ColumnType.NUMBER.getKey().equalsIgnoreCase(column.getType())) {
            strBuilder.append(String.format("DECIMAL(%d,%d)", column.getLength(), column.getDecimal()));
        } else {
            throw new BusinessException(JdbcApiCodes.NOT_SUPPORT_COLUMN_TYPE.formatDefaultMessage(column.getType()));
        }

        // Only BOOLEAN_TRUE adds NOT NULL; any other value leaves the column nullable.
        if (NumberPool.BOOLEAN_TRUE.equals(column.getRequired())) {
            strBuilder.append(" NOT NULL");
        }

        // A COMMENT clause is always written, with the escaped text wrapped in single quotes on
        // both sides.
        strBuilder.append(" COMMENT ").append(StrUtil.wrap(escapeQuotes(column.getComment()), "'"));
        return strBuilder.toString();
    }


    @Override
    public void changeColumn(TableColumn oldColumn, TableColumn newColumn) {
        // CHANGE renames and redefines in one statement. Only the old column's name is used, and
        // everything else comes from newColumn.
        String sql = String.format("ALTER TABLE %s CHANGE %s %s", quoteIdentifier(tableInfo.getName()), quoteIdentifier(oldColumn.getName()),
                buildColumnDefinition(newColumn));
        jdbcTemplate.update(sql);
    }

    @Override
    public void addIndex(TableIndex tableIndex) {
        // When no name is supplied, nextIndexName from the base class provides one.
        String indexName = StrUtil.isEmpty(tableIndex.getName()) ? nextIndexName() : tableIndex.getName();
        String sql;
        if (TableIndexType.FULLTEXT.equals(tableIndex.getIndexType())) {
            sql = String.format("ALTER TABLE %s ADD FULLTEXT %s (%s)", quoteIdentifier(tableInfo.getName()), quoteIdentifier(indexName), quoteIdentifier(CollUtil.getFirst(tableIndex.getColumnNames())));
        } else if (TableIndexType.UNIQUE.equals(tableIndex.getIndexType())) {
            // A unique index is added as a named constraint, and only the first listed column is
            // used.
            sql = String.format("ALTER TABLE %s ADD CONSTRAINT %s UNIQUE (%s)", quoteIdentifier(tableInfo.getName()), quoteIdentifier(indexName), quoteIdentifier(CollUtil.getFirst(tableIndex.getColumnNames())));
        } else {
            sql = String.format("ALTER TABLE %s ADD INDEX %s (%s)", quoteIdentifier(tableInfo.getName()), quoteIdentifier(indexName), quoteIdentifiers(tableIndex.getColumnNames()));
        }
        jdbcTemplate.update(sql);
    }

    /**
     * 删除索引
     */
    @Override
    public void dropIndex(String indexName) {
        // MySQL's DROP INDEX also removes a unique constraint by its name.
        jdbcTemplate.update(String.format("ALTER TABLE %s DROP INDEX %s", quoteIdentifier(tableInfo.getName()), quoteIdentifier(indexName)));

    }

    /**
     * 删除字段
     */
    @Override
    public void dropColumn(TableColumn column) {
        // Only the column's name is used; its other properties are ignored.
        jdbcTemplate.update(String.format("ALTER TABLE %s DROP COLUMN %s", quoteIdentifier(tableInfo.getName()), quoteIdentifier(column.getName())));

    }


    @Override
    public void dropTable() {
        // IF EXISTS means dropping a table that is already gone raises no error.
        String sql = StrUtil.format("DROP TABLE IF EXISTS {}", quoteIdentifier(tableInfo.getName()));
        jdbcTemplate.execute(sql);
    }
}
