/*
 * Reads table, view, column and index metadata from Oracle's ALL_* dictionary views, filtered to
 * the schema of the configured connection. queryTables creates TableInfoImpl objects and passes
 * queryColumns and queryIndexes as callbacks, so each table's columns and indexes come from those
 * queries. Dictionary values are mapped into the API model: types via ColumnType, flags as
 * NumberPool values. createTableOperator pairs a table with an OracleDdlBuilder that shares this
 * provider's data source and template.
 */
package com.vellalin.jdbc.core.oracle;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.BooleanUtil;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Oracle元数据操作器
 *
 * @description oracle 实现
 *
 */
public class OracleMetadataProvider extends AbstractDbOperator {

    private final DataSource dataSource;

    private final JdbcTemplate jdbcTemplate;

    /**
     * The schema is resolved once in the constructor, and every dictionary query binds it as the
     * owner.
     */
    final String schema;

    public OracleMetadataProvider(DataSource dataSource, JdbcTemplate jdbcTemplate) {
        this.dataSource = dataSource;
        this.jdbcTemplate = jdbcTemplate;
        this.schema = JdbcUtils.getConnectionSchema(dataSource);
    }

    /**
     * tableType is 'TABLE' or 'VIEW', matching the TABLE_TYPE values in ALL_TAB_COMMENTS.
     */
    private List<TableInfo> queryTables(String tableType, String tableName) {
        StringBuilder sqlBuilder = new StringBuilder(
                "SELECT TABLE_NAME, COMMENTS FROM ALL_TAB_COMMENTS WHERE OWNER = ? AND TABLE_TYPE = ?");
        Object[] args;
        if (StrUtil.isNotEmpty(tableName)) {
            // The name is uppercased to match how Oracle stores unquoted identifiers. Because the
            // filter uses LIKE, % and _ in the argument act as wildcards.
            sqlBuilder.append(" AND TABLE_NAME LIKE ?");
            args = new Object[] {this.schema, tableType, StringUtils.upperCase(tableName)};
        } else {
            args = new Object[] {this.schema, tableType};
        }
        return jdbcTemplate.query(sqlBuilder.toString(), (rs, rowNumber) -> new TableInfoImpl(rs.getString("TABLE_NAME"),
                rs.getString("COMMENTS"), this::queryColumns, this::queryIndexes), args);
    }

    /**
     * An inner join to the comments view plus left joins to the primary-key constraint and its
     * columns give one row per column. NVL2 yields 'PRI' only for key columns, and ORDER BY
     * COLUMN_ID keeps declaration order.
     */
    private List<TableColumn> queryColumns(TableInfo tableInfo) {
        String sql =
                "SELECT A.COLUMN_NAME, A.DATA_TYPE, A.CHAR_LENGTH, A.DATA_PRECISION, A.DATA_SCALE, A.NULLABLE, A.DATA_DEFAULT, B.COMMENTS, NVL2(C.POSITION, 'PRI', NULL) KEY"
                        + " FROM ALL_TAB_COLUMNS A"
                        + " INNER JOIN ALL_COL_COMMENTS B"
                        + " ON A.TABLE_NAME = B.TABLE_NAME AND A.COLUMN_NAME = B.COLUMN_NAME AND B.OWNER = ?"
                        + " LEFT JOIN ALL_CONSTRAINTS D"
                        + " ON D.TABLE_NAME = A.TABLE_NAME AND D.CONSTRAINT_TYPE = 'P' AND D.OWNER = ?"
                        + " LEFT JOIN ALL_CONS_COLUMNS C"
                        + " ON C.CONSTRAINT_NAME = D.CONSTRAINT_NAME AND C.COLUMN_NAME = A.COLUMN_NAME AND C.OWNER = ?"
                        + " WHERE A.OWNER = ? AND A.TABLE_NAME = ?"
                        + " ORDER BY A.COLUMN_ID ";
        // Values are bound in placeholder order: three owner checks in the joins, then the A.OWNER
        // filter, then the table name.
        Object[] args =
                {this.schema, this.schema, this.schema, this.schema, tableInfo.getName()};
        return jdbcTemplate.query(sql, (rs, rowNumber) -> {
            ColumnType columnType = ColumnType.getByDbDataType(rs.getString("DATA_TYPE"));
            DefaultTableColumn tableColumn = new DefaultTableColumn();
            tableColumn.setName(rs.getString("COLUMN_NAME"));
            tableColumn.setComment(rs.getString("COMMENTS"));
            tableColumn.setType(columnType.getKey());
            tableColumn.setPrimary(
                    StrUtil.equalsIgnoreCase("PRI", rs.getString("KEY")) ? NumberPool.BOOLEAN_TRUE
                            : NumberPool.BOOLEAN_FALSE);
            // Length is set only for VARCHAR and NUMBER. getInt returns 0 for SQL NULL, so NUMBER
            // declared without precision reads as length 0.
            if (ColumnType.VARCHAR.equals(columnType)) {
                tableColumn.setLength(rs.getInt("CHAR_LENGTH"));
            } else if (ColumnType.NUMBER.equals(columnType)) {
                tableColumn.setLength(rs.getInt("DATA_PRECISION"));
                tableColumn.setDecimal(rs.getInt("DATA_SCALE"));
            }
            // NULLABLE is 'Y' or 'N', so 'Y' parses as true and yields BOOLEAN_FALSE for required.
            tableColumn.setRequired(
                    BooleanUtil.toBoolean(rs.getString("NULLABLE")) ? NumberPool.BOOLEAN_FALSE
                            : NumberPool.BOOLEAN_TRUE);
            // DATA_DEFAULT is the expression text Oracle stores, not an unquoted value.
            tableColumn.setDefaultValue(rs.getString("DATA_DEFAULT"));
            return tableColumn;
        }, args);
    }

    private List<TableIndex> queryIndexes(TableInfo tableInfo) {
        String sql =
                "SELECT A.INDEX_NAME, A.INDEX_TYPE, A.UNIQUENESS, B.COLUMN_NAME"
                        + " FROM ALL_INDEXES A"
                        + " LEFT JOIN ALL_IND_COLUMNS B ON A.TABLE_OWNER = B.TABLE_OWNER"
                        + " AND A.TABLE_NAME = B.TABLE_NAME AND A.INDEX_NAME = B.INDEX_NAME"
                        + " WHERE A.TABLE_OWNER = ? AND A.TABLE_NAME = ?";
        Object[] args = {this.schema, tableInfo.getName()};
        // Rows arrive one per indexed column and are grouped by index name, keeping row order
        // within each group.
        Map<String, List<Map<String, Object>>> indexGroup = this.jdbcTemplate.queryForList(sql,
                args).stream()
                .collect(Collectors.groupingBy(o -> MapUtil.getStr(o, "INDEX_NAME"),
                        Collectors.toList()));
        List<TableIndex> indexList = new ArrayList<>(indexGroup.size());
        for (Map.Entry<String, List<Map<String, Object>>> entry : indexGroup.entrySet()) {
            TableIndexImpl tableIndex = new TableIndexImpl();
            tableIndex.setName(entry.getKey());
            // Every index, including unique and key indexes, is labelled NORMAL.
            tableIndex.setIndexType(TableIndexType.NORMAL);
            tableIndex.setColumnNames(entry.getValue().stream()
                    .map(o -> MapUtil.getStr(o, "COLUMN_NAME"))
                    .collect(Collectors.toList()));
            indexList.add(tableIndex);
        }
        return indexList;
    }

    @Override
    public List<TableInfo> listTables(String tableName) {
        return queryTables("TABLE", tableName);
    }

    @Override
    public List<TableInfo> listViews(String viewName) {
        return queryTables("VIEW", viewName);
    }

    @Override
    public TableInfo getTable(String tableName) {
        // Returns the first LIKE match, or null when nothing matches.
        return CollUtil.getFirst(listTables(tableName));
    }

    @Override
    public TableInfo getView(String viewName) {
        return CollUtil.getFirst(listViews(viewName));
    }

    @Override
    protected TableOperator createTableOperator(TableInfo tableInfo) {
        // Passes this provider as the DbOperator so the builder shares its data source and
        // template.
        return new OracleDdlBuilder(this.dataSource, this.jdbcTemplate, this, tableInfo);
    }

}
