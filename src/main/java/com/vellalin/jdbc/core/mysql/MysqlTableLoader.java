/*
 * Reads MySQL table, view, column and index metadata with SHOW statements through a JdbcTemplate.
 * queryTables turns each SHOW TABLE STATUS row into a TableInfoImpl carrying the name, the comment
 * and references to queryColumns and queryIndexes. Column and index details are therefore fetched
 * per table, whenever TableInfoImpl calls those functions. listTables and listViews differ only in
 * the raw filter they pass. createTableOperator gives the same DataSource and JdbcTemplate, plus
 * this loader, to a MysqlTableDdlOperator.
 */
package com.vellalin.jdbc.core.mysql;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.BooleanUtil;

import com.vellalin.base.common.constats.NumberPool;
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

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 数据库表信息加载实现
 */
public class MysqlTableLoader extends AbstractDbOperator {
    /**
     * Used here only to pass on to the DDL operators this loader creates.
     */
    private final DataSource dataSource;

    private final JdbcTemplate jdbcTemplate;

    public MysqlTableLoader(DataSource dataSource, JdbcTemplate jdbcTemplate) {
        this.dataSource = dataSource;
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Builds a statement such as SHOW TABLE STATUS WHERE Name LIKE ? AND Engine IS NOT NULL. The
     * name is bound as a LIKE pattern, so % and _ act as wildcards. defaultFilter is appended as
     * raw SQL.
     */
    private List<TableInfo> queryTables(String name, String defaultFilter) {
        StringBuilder sqlBuilder = new StringBuilder("SHOW TABLE STATUS WHERE");
        if (CharSequenceUtil.isNotBlank(name)) {
            sqlBuilder.append(" Name LIKE ? AND");
        }
        sqlBuilder.append(" ").append(defaultFilter);

        return jdbcTemplate.query(con -> {
            PreparedStatement preparedStatement = con.prepareStatement(sqlBuilder.toString());
            // The same blank check that added the placeholder decides the binding, which keeps the
            // parameter count equal to the placeholders.
            if (CharSequenceUtil.isNotBlank(name)) {
                preparedStatement.setString(1, name);
            }
            return preparedStatement;
        }, (rs, rowNum) -> new TableInfoImpl(rs.getString("Name"), rs.getString("Comment"), this::queryColumns, this::queryIndexes));
    }

    /**
     * 按表名查询数据库表
     */
    @Override
    public List<TableInfo> listTables(String tableName) {
        // Base tables have an engine, while views are reported with a null one.
        return queryTables(tableName, "Engine IS NOT NULL");
    }

    /**
     * 查询表的字段信息
     *
     * @param tableInfo 表信息
     */
    private List<TableColumn> queryColumns(TableInfo tableInfo) {
        // A table name cannot be bound as a parameter, so it is quoted into the text instead.
        String sql = String.format("SHOW FULL FIELDS FROM %s", quoteIdentifier(tableInfo.getName()));
        return jdbcTemplate.query(con -> con.prepareStatement(sql), (rs, rowNum) -> {
            int length = 0, decimal = 0;
            // For a Type of decimal(10,2) unsigned, the text before the space is decimal(10,2) and
            // baseType is decimal. The parenthesised part 10,2 then gives length 10 and decimal 2.
            // A type of varchar(64) gives length 64, and datetime has no parenthesis, so both stay
            // 0.
            String jdbcType = CharSequenceUtil.subBefore(rs.getString("Type"), " ", false);
            String baseType = CharSequenceUtil.subBefore(jdbcType, "(", false);
            if (jdbcType.length() != baseType.length()) {
                // The closing parenthesis is searched for from the end of the base type onward.
                String lengthString = jdbcType.substring(baseType.length() + 1, jdbcType.indexOf(")", baseType.length()));
                int commaIndex = lengthString.indexOf(",");
                if (commaIndex == -1) {
                    length = Integer.parseInt(lengthString.trim());
                } else {
                    length = Integer.parseInt(lengthString.substring(0, commaIndex).trim());
                    decimal = Integer.parseInt(lengthString.substring(commaIndex + 1).trim());
                }
            }
            DefaultTableColumn tableColumn = new DefaultTableColumn();
            tableColumn.setName(rs.getString("Field"));
            tableColumn.setComment(rs.getString("Comment"));
            tableColumn.setType(ColumnType.getByDbDataType(baseType).getKey());
            // Only a Key value of PRI, in any case, marks the column as primary.
            tableColumn.setPrimary(CharSequenceUtil.equalsIgnoreCase(rs.getString("Key"), "PRI") ? NumberPool.BOOLEAN_TRUE : NumberPool.BOOLEAN_FALSE);
            tableColumn.setLength(length);
            tableColumn.setDecimal(decimal);
            // The Null column holds YES or NO, and BooleanUtil reads YES as true. So YES marks the
            // column as not required, and NO marks it as required.
            tableColumn.setRequired(BooleanUtil.toBoolean(rs.getString("Null")) ? NumberPool.BOOLEAN_FALSE : NumberPool.BOOLEAN_TRUE);
            tableColumn.setDefaultValue(rs.getString("Default"));
            return tableColumn;
        });
    }

    /**
     * Uses the same backtick quoting as the DDL operator, so both classes escape names the same
     * way.
     */
    private static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }

    /**
     * SHOW INDEX returns one row per indexed column, so rows are grouped by Key_name. A one-column
     * BTREE index becomes UNIQUE or NORMAL by Non_unique, and this includes PRIMARY. Multi-column
     * indexes always become UNION, with columns in row order. The grouping map fixes no order for
     * the returned indexes.
     */
    private List<TableIndex> queryIndexes(TableInfo tableInfo) {
        String sql = String.format("SHOW INDEX FROM %s", quoteIdentifier(tableInfo.getName()));
        List<Map<String, Object>> mapList = jdbcTemplate.query(conn -> conn.prepareStatement(sql), new ColumnMapRowMapper());
        Map<String, List<Map<String, Object>>> groupMap = mapList.stream().collect(Collectors.groupingBy(o -> MapUtil.getStr(o, "Key_name"), Collectors.toList()));
        List<TableIndex> tableIndices = new ArrayList<>(groupMap.size());
        for (Map.Entry<String, List<Map<String, Object>>> groupEntry : groupMap.entrySet()) {
            TableIndexImpl tableIndex = new TableIndexImpl();
            tableIndex.setName(groupEntry.getKey());
            if (groupEntry.getValue().size() == 1) {
                Map<String, Object> dataMap = CollUtil.getFirst(groupEntry.getValue());
                String indexType = MapUtil.getStr(dataMap, "Index_type");
                // Non_unique holds 0 or 1, which is converted here to a boolean.
                boolean nonUnique = MapUtil.getBool(dataMap, "Non_unique");
                if (CharSequenceUtil.equalsIgnoreCase("BTREE", indexType)) {
                    tableIndex.setIndexType(nonUnique ? TableIndexType.NORMAL : TableIndexType.UNIQUE);
                } else if (CharSequenceUtil.equalsIgnoreCase("FULLTEXT", indexType)) {
                    tableIndex.setIndexType(TableIndexType.FULLTEXT);
                } else {
                    // Index types other than BTREE and FULLTEXT are treated as NORMAL, whatever
                    // their uniqueness.
                    tableIndex.setIndexType(TableIndexType.NORMAL);
                }
                tableIndex.setColumnNames(CollUtil.newArrayList(MapUtil.getStr(dataMap, "Column_name")));
            } else {
                tableIndex.setIndexType(TableIndexType.UNION);
                tableIndex.setColumnNames(groupEntry.getValue().stream().map(o -> MapUtil.getStr(o, "Column_name")).collect(Collectors.toList()));
            }
            tableIndices.add(tableIndex);
        }
        return tableIndices;
    }

    /**
     * 按名称查询视图
     */
    @Override
    public List<TableInfo> listViews(String viewName) {
        // Views are the rows with no engine whose Comment is VIEW.
        return queryTables(viewName, "Engine IS NULL AND Comment = 'VIEW'");
    }

    @Override
    public TableInfo getView(String viewName) {
        // Because the name is a LIKE pattern, several views may match, and only the first is
        // returned. CollUtil.getFirst yields null when nothing matches.
        return CollUtil.getFirst(listViews(viewName));
    }

    @Override
    protected TableOperator createTableOperator(TableInfo tableInfo) {
        // The loader passes itself as the DbOperator, so the new operator shares this loader's
        // connection objects.
        return new MysqlTableDdlOperator(dataSource, jdbcTemplate, this, tableInfo);
    }
}
