/*
 * Matches the fields a chart query returns to the table columns they come from, and fills each
 * SqlFieldsVO with its real column name, table, alias, comment, primary-key flag or decimal
 * format. The constructor parses the SQL with Druid and keeps either a call statement or a select
 * block. resolveFields then takes one of three routes: a call passes its fields through untouched;
 * a single-table select * is matched straight against that table's metadata; anything else is
 * turned into a FromRelation tree by buildRelation and collectSources and walked by
 * fillFieldsFromRelation. loadColumnMap fetches table metadata through DbOperator and caches it
 * per table name for the lifetime of the instance.
 */
package com.vellalin.biz.chart.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.druid.DbType;
import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.SQLName;
import com.alibaba.druid.sql.ast.expr.SQLAllColumnExpr;
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.alibaba.druid.sql.ast.expr.SQLMethodInvokeExpr;
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr;
import com.alibaba.druid.sql.ast.statement.SQLCallStatement;
import com.alibaba.druid.sql.ast.statement.SQLExprTableSource;
import com.alibaba.druid.sql.ast.statement.SQLJoinTableSource;
import com.alibaba.druid.sql.ast.statement.SQLSelectItem;
import com.alibaba.druid.sql.ast.statement.SQLSelectQueryBlock;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;
import com.alibaba.druid.sql.ast.statement.SQLSubqueryTableSource;
import com.alibaba.druid.sql.ast.statement.SQLTableSource;
import com.alibaba.druid.sql.ast.statement.SQLUnionQuery;
import com.alibaba.druid.sql.ast.statement.SQLUnionQueryTableSource;
import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.biz.chart.constant.BizChartCodes;
import com.vellalin.biz.chart.entity.vo.SqlFieldsVO;
import com.vellalin.biz.chart.sql.ChartValueFormatter;
import com.vellalin.jdbc.api.DbOperator;
import com.vellalin.jdbc.api.model.TableColumn;
import com.vellalin.jdbc.api.model.TableInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * SQL 字段解析.
 *
 */
class SqlFieldResolver {

    /**
     * jdbc 操作.
     */
    private final DbOperator dbOperator;

    /**
     * SQL 语句中的字段.
     */
    private final List<SqlFieldsVO> sqlFields;

    /**
     * 查询块.
     */
    private SQLSelectQueryBlock queryBlock;

    /**
     * Union 查询.
     */
    private SQLUnionQuery unionQuery;

    /**
     * 函数调用.
     */
    private SQLCallStatement callStatement;

    /**
     * 表字段缓存.
     */
    private final Map<String, Map<String, TableColumn>> columnCache;


    /**
     * SQL 语句中的字段构造函数.
     *
     * @param sqlFieldList 字段列表
     * @param dbOperator   jdbc 操作
     * @param dbType       数据库类型
     * @param querySql     SQL
     */
    public SqlFieldResolver(List<SqlFieldsVO> sqlFieldList, DbOperator dbOperator, DbType dbType, String querySql) {
        this.dbOperator = Objects.requireNonNull(dbOperator);
        this.sqlFields = Objects.requireNonNull(sqlFieldList);

        // 执行函数时，sql结构转换
        if (SQLUtils.parseStatements(querySql, dbType).get(0) instanceof SQLCallStatement) {
            this.callStatement = (SQLCallStatement) SQLUtils.parseStatements(querySql, dbType).get(0);
        } else if (((SQLSelectStatement)SQLUtils.parseStatements(querySql, dbType).get(0)).getSelect().getQuery() instanceof SQLUnionQuery) {
            this.unionQuery = (SQLUnionQuery) ((SQLSelectStatement)SQLUtils.parseStatements(querySql, dbType).get(0)).getSelect().getQuery();
            // For a top-level union only the first branch becomes the query block. resolveFields
            // reads nothing but this block, so later branches do not affect field matching.
            this.queryBlock = (SQLSelectQueryBlock) this.unionQuery.getRelations().get(0);
        } else {
            this.queryBlock = (SQLSelectQueryBlock) ((SQLSelectStatement) SQLUtils.parseStatements(querySql, dbType)
                .get(0)).getSelect().getQuery();
        }

        // Starts empty and is filled lazily by loadColumnMap, one entry per distinct table name.
        this.columnCache = new HashMap<>();

    }

    /**
     * 加载表字段.
     *
     * @param tableName 表名
     */
    private Map<String, TableColumn> loadColumnMap(String tableName) {
        // The cache key is the table name exactly as written in the SQL, so orders, ORDERS or a
        // schema-qualified name are fetched and cached separately.
        Map<String, TableColumn> columnNameMap = this.columnCache.get(tableName);
        if (Objects.isNull(columnNameMap)) {
            // getTable is tried first and getView is the fallback. If neither finds the table,
            // TABLE_NAME_NOT_FOUND is raised.
            TableInfo table = this.dbOperator.getTable(tableName);
            if (Objects.isNull(table)) {
                table = this.dbOperator.getView(tableName);
            }
            if (Objects.isNull(table)) {
                throw new BusinessMessage(BizChartCodes.TABLE_NAME_NOT_FOUND);
            }
            // Columns are keyed by lower-cased name so that lookups ignore case; two columns whose
            // names differ only in case would make Collectors.toMap throw IllegalStateException.
            columnNameMap = table.getColumns().stream().collect(Collectors.toMap(c -> StringUtils.lowerCase(c.getName()), c -> c));
            this.columnCache.put(tableName, columnNameMap);
        }
        return columnNameMap;
    }

    /**
     * 解析查询内容.
     *
     * @return 处理后的字段名列表
     */
    @SuppressWarnings("rawtypes")
    public List<SqlFieldsVO> resolveFields() {

        // 执行函数，不做类型校验
        if (ObjectUtil.isNotEmpty(this.callStatement)) {
            // A call gets a fresh copy of the input list with nothing filled in, whereas the other
            // branches fill the fields in place and return the caller's own list.
            return new LinkedList<>(this.sqlFields);
        }

        // 取出真正的查询块
        SQLSelectQueryBlock sqlSelectQueryBlock = unwrapSubquery(queryBlock);
        // 如果是单表查询，直接从表结构查找结果
        if (sqlSelectQueryBlock.getFrom() instanceof SQLExprTableSource && sqlSelectQueryBlock.getSelectList().get(0).getExpr() instanceof SQLAllColumnExpr) {
            SQLExprTableSource from = (SQLExprTableSource) sqlSelectQueryBlock.getFrom();
            final String tableName = from.getExpr().toString();
            final Map<String, TableColumn> columnNameMap = loadColumnMap(tableName);
            for (SqlFieldsVO sqlFieldsVO : this.sqlFields) {
                // Fields with no matching column are left untouched on this route.
                TableColumn column = columnNameMap.get(StringUtils.lowerCase(sqlFieldsVO.getFieldName()));
                if (Objects.nonNull(column)) {
                    sqlFieldsVO.setName(column.getName());
                    // With from orders o the alias is o; without an alias the table name orders is
                    // used.
                    sqlFieldsVO.setTableAlias(StringUtils.defaultString(from.getAlias(), tableName));
                    sqlFieldsVO.setTableName(tableName);
                    if (StringUtils.isNotEmpty(column.getComment())) {
                        sqlFieldsVO.setFieldDesc(column.getComment());
                    }
                    // Sets Y when the column's primary value equals NumberPool.BOOLEAN_TRUE, and
                    // does not clear a value already set.
                    if (NumberUtil.equals(column.getPrimary().intValue(), NumberPool.BOOLEAN_TRUE.intValue())) {
                        sqlFieldsVO.setPk("Y");
                    }
                }
            }
        } else {

            // The relation walk consumes fields by popping them from this copy, so the caller's
            // list keeps all its entries while the field objects are filled in place.
            LinkedList<SqlFieldsVO> sqlFieldsLinkedList = new LinkedList<>(this.sqlFields);
            // Built from the original queryBlock rather than the unwrapped one, so each FROM
            // subquery becomes a child relation one level deeper.
            FromRelation fromRelation = buildRelation(queryBlock, 0);
            // 通过语法树构建查询字段和表字段之间的关系
            // 遍历字段
            fillFieldsFromRelation(fromRelation, sqlFieldsLinkedList);
        }

        // The same list object passed to the constructor, with its elements updated.
        return this.sqlFields;
    }

    /**
     * 从 sql 语句中解析填充字段.
     *
     * @param fromRelation  查询树关系
     * @param sqlFieldLList 字段列表
     */
    private void fillFieldsFromRelation(FromRelation fromRelation, LinkedList<SqlFieldsVO> sqlFieldLList) {
        // Select items and fields are paired by position: each item pops the next field from the
        // front of the queue, and the loop ends once the queue is empty even if items remain.
        // Example: select a, b with fields [f1, f2] pairs a with f1 and b with f2.
        for (SQLSelectItem sqlSelectItem : fromRelation.selectItems) {
            if (sqlFieldLList.isEmpty()) {
                break;
            }
            SqlFieldsVO sqlFieldsVO = sqlFieldLList.pop();
            // A bare * is expanded over the sources in FROM order, because sources is
            // insertion-ordered.
            if (sqlSelectItem.getExpr() instanceof SQLAllColumnExpr) {
                // 如果是 select * from
                for (Object value : fromRelation.sources.values()) {
                    if (value instanceof FromRelation) {
                        // The popped field is the sub-relation's first one: put it back first.
                        sqlFieldLList.push(sqlFieldsVO);
                        fillFieldsFromRelation((FromRelation) value, sqlFieldLList);
                    }
                    if (value instanceof SQLExprTableSource) {
                        // The popped field and the rest of the queue go to fillFieldFromTable,
                        // which may consume further fields for the columns of that table.
                        fillFieldFromTable(sqlFieldLList, sqlFieldsVO, (SQLExprTableSource) value);
                    }
                }
            } else if (sqlSelectItem.getExpr() instanceof SQLPropertyExpr && "*".equals(((SQLPropertyExpr) sqlSelectItem.getExpr()).getName())) {
                // table.* 的情况
                SQLPropertyExpr sqlPropertyExpr = (SQLPropertyExpr) sqlSelectItem.getExpr();
                // The owner text, t in t.*, must equal a key written by collectSources, which is
                // the alias or the source's SQL text. Subquery and union owners are not expanded
                // on this path.
                Object fromTable = fromRelation.sources.get(sqlPropertyExpr.getOwner().toString());
                if (fromTable instanceof SQLExprTableSource) {
                    fillFieldFromTable(sqlFieldLList, sqlFieldsVO, (SQLExprTableSource) fromTable);
                }
            } else { // 普通 sql 构造
                // The lookup uses the field's own name rather than the paired select item, so a
                // match depends on that name appearing as an alias or column in the select lists,
                // or as a column of a source table.
                Object[] findValue = fromRelation.findColumn(sqlFieldsVO.getFieldName());
                if (Objects.nonNull(findValue)) {
                    // findColumn returns an array holding the level, the table source and the
                    // column.
                    int depth = (int) findValue[0];
                    SQLExprTableSource sqlExprTableSource = (SQLExprTableSource) findValue[1];
                    TableColumn column = (TableColumn) findValue[2];
                    sqlFieldsVO.setName(column.getName());
                    sqlFieldsVO.setTableName(sqlExprTableSource.getExpr().toString());
                    // The column's decimal scale is put into the default format; equals is called
                    // on getControlType, so it must be non-null here.
                    if (sqlFieldsVO.getControlType().equals("decimal")) {
                        sqlFieldsVO.setDateFormat(String.format(ChartValueFormatter.DEFAULT_FORMAT_JSON, column.getDecimal()));
                    }
                    // 如果这个字段在同一级中
                    if (depth < 1) {
                        // depth is the level of the relation where the column was found. Level 0
                        // is the outer query, so a column reached through a subquery keeps any
                        // alias it already had.
                        sqlFieldsVO.setTableAlias(tableAlias(sqlExprTableSource));
                    }
                    if (StringUtils.isNotEmpty(column.getComment())) {
                        sqlFieldsVO.setFieldDesc(column.getComment());
                    }

                }
            }
        }
    }

    /**
     * 从表中某个字段.
     *
     * @param sqlFieldLList   字段列表
     * @param sqlFieldsVO     当前填充的字段
     * @param sqlExprTableSource 表源解析
     */
    private void fillFieldFromTable(LinkedList<SqlFieldsVO> sqlFieldLList, SqlFieldsVO sqlFieldsVO, SQLExprTableSource sqlExprTableSource) {
        String tableName = sqlExprTableSource.getExpr().toString();
        final Map<String, TableColumn> columnNameMap = loadColumnMap(tableName);
        // 此处仅用 columnNameMap size，控制循环次数
        for (int i = 0; i < columnNameMap.size(); i++) {
            // After a successful match the current field is null, so the next field is popped
            // here; the loop stops when the queue runs out.
            if (sqlFieldsVO == null) {
                if (sqlFieldLList.isEmpty()) {
                    break;
                }
                // 表字段可能不是按照顺序输出的，这里先寻找是不是当前表字段，如果不是，那么继续寻找列的下一个字段
                sqlFieldsVO = sqlFieldLList.pop();
            }
            // 有相似的情况，比如有多个同名的字段，注意以后优化
            if (tableName.equals(sqlFieldsVO.getTableName())) {
                TableColumn column = columnNameMap.get(StringUtils.lowerCase(sqlFieldsVO.getName()));
                if (column == null) {
                    throw new BusinessMessage(BizChartCodes.SQL_COLUMN_ERROR.formatDefaultMessage(sqlFieldsVO.getName()));
                }
                sqlFieldsVO.setTableName(tableName);
                // The alias comes straight from the source and is null when the table has none,
                // whereas the single-table route falls back to the table name.
                sqlFieldsVO.setTableAlias(sqlExprTableSource.getAlias());
                if (StringUtils.isNotEmpty(column.getComment())) {
                    sqlFieldsVO.setFieldDesc(column.getComment());
                }
                sqlFieldsVO = null;
            } else {
                // A field belonging to another table is dropped and replaced by the next one, so
                // later select items never see it. Example: table t has 3 columns and the queue is
                // [a(t), b(u), c(t)]. a matches first, then b is popped and passed over for c, and
                // c matches in the third iteration.
                if (!CollUtil.isNotEmpty(sqlFieldLList)) {
                    break;
                }
                sqlFieldsVO = sqlFieldLList.pop();
            }
        }
    }

    /**
     * 去除子查询包裹.
     *
     * @param sqlSelectQueryBlock 查询块
     * @return unwrapedQueryBlock 去除包装后的查询块
     */
    private SQLSelectQueryBlock unwrapSubquery(SQLSelectQueryBlock sqlSelectQueryBlock) {
        // Each nested query is cast to a query block, so a union sitting directly inside a FROM
        // subquery fails with ClassCastException.
        if (sqlSelectQueryBlock.getFrom() instanceof SQLSubqueryTableSource) {
            sqlSelectQueryBlock = unwrapSubquery((SQLSelectQueryBlock) ((SQLSubqueryTableSource) sqlSelectQueryBlock.getFrom()).getSelect().getQuery());
        }
        return sqlSelectQueryBlock;
    }

    /**
     * 构建查询关系.
     *
     * @param sqlSelectQueryBlock 查询块
     * @param level               关系深度
     *
     * @return FromRelation 查询关系
     */
    private FromRelation buildRelation(SQLSelectQueryBlock sqlSelectQueryBlock, int level) {
        // level is 0 for the outer query and grows by one for each nested subquery or union
        // branch; fillFieldsFromRelation's depth check reads it.
        FromRelation fromRelation = new FromRelation();
        fromRelation.level = level;
        fromRelation.selectItems = sqlSelectQueryBlock.getSelectList();
        collectSources(sqlSelectQueryBlock.getFrom(), fromRelation);
        return fromRelation;
    }

    /**
     * 使用递归搜集数据结构.
     *
     * @param sqlTableSource SQL 表
     * @param parent         父关系
     */
    private void collectSources(SQLTableSource sqlTableSource, FromRelation parent) {
        // Each source is stored under the key that t.x and t.* lookups use, and the map keeps FROM
        // order.
        if (sqlTableSource instanceof SQLExprTableSource) {
            // 如果是直接的表名表源
            parent.sources.put(tableAlias(sqlTableSource), sqlTableSource);
        } else if (sqlTableSource instanceof SQLJoinTableSource) {
            // 如果是 join 表，为左表和右表设置关系源
            SQLJoinTableSource sqlJoinTableSource = (SQLJoinTableSource) sqlTableSource;
            // Visiting left before right keeps joined tables in FROM order at the parent's level,
            // so a join adds no depth.
            collectSources(sqlJoinTableSource.getLeft(), parent);
            collectSources(sqlJoinTableSource.getRight(), parent);
        } else if (sqlTableSource instanceof SQLSubqueryTableSource) {
            // 如果是子查询，进入下一层构造关系
            FromRelation subFromRelation = buildRelation((SQLSelectQueryBlock) ((SQLSubqueryTableSource) sqlTableSource).getSelect().getQuery(), parent.level + 1);
            subFromRelation.parent = parent;
            // 父关系引入子关系
            parent.sources.put(tableAlias(sqlTableSource), subFromRelation);
        } else if (sqlTableSource instanceof SQLUnionQueryTableSource) {
            // 如果是2个以上的子查询，进入下一层构造 union 关系
            SQLUnionQuery sqlUnionQuery = ((SQLUnionQueryTableSource) sqlTableSource).getUnion();
            ArrayList<FromRelation> unionFromRelations = new ArrayList<>();
            // The union is stored as a list of branch relations under its alias as returned, which
            // is null when none is written. findColumn enters this list only through a t.column
            // owner.
            parent.sources.put(sqlTableSource.getAlias(), unionFromRelations);
            FromRelation leftUnionQueryFromRelation = buildRelation((SQLSelectQueryBlock) sqlUnionQuery.getLeft(), parent.level + 1);
            leftUnionQueryFromRelation.parent = parent;
            unionFromRelations.add(leftUnionQueryFromRelation);
            // 右侧仍为 union 时，拆分为左右两个查询块
            if (sqlUnionQuery.getRight() instanceof SQLUnionQuery) {
                SQLUnionQuery rightUnionQuery = (SQLUnionQuery) sqlUnionQuery.getRight();
                FromRelation fromRelation = buildRelation((SQLSelectQueryBlock) rightUnionQuery.getLeft(), parent.level + 1);
                fromRelation.parent = parent;
                unionFromRelations.add(fromRelation);
                fromRelation = buildRelation((SQLSelectQueryBlock) rightUnionQuery.getRight(), parent.level + 1);
                fromRelation.parent = parent;
                unionFromRelations.add(fromRelation);
            } else {
                FromRelation rightUnionFromRelation = buildRelation((SQLSelectQueryBlock) sqlUnionQuery.getRight(), parent.level + 1);
                rightUnionFromRelation.parent = parent;
                unionFromRelations.add(rightUnionFromRelation);
            }
        }
    }

    /**
     * 表别名.
     *
     * @param sqlTableSource SQL 表源
     * @return alias 表别名
     */
    private String tableAlias(SQLTableSource sqlTableSource) {
        // Without an alias the key is the source's SQL text, for example orders for from orders.
        return ObjectUtils.defaultIfNull(sqlTableSource.getAlias(), sqlTableSource.toString());
    }

    /**
     * 引入查询关系.
     */
    @SuppressWarnings("all")
    private class FromRelation {
        // 关系深度
        int level;

        // 父关系
        FromRelation parent;

        // 选择项
        List<SQLSelectItem> selectItems;

        // 数据表源
        LinkedHashMap<String, Object> sources = new LinkedHashMap<>();

        /**
         * 查找字段.
         */
        private Object[] findColumn(String fieldName) {
            ArrayList<Object[]> workList = new ArrayList<>();
            // Breadth-first search over pairs of relation and name. Example with select x.a from
            // (select b as a from t) x and field a: the outer relation finds x.a and queues the
            // subquery with a. The subquery resolves a through its alias to b and finds column b
            // in t, returning level 1.
            workList.add(new Object[]{this, fieldName});
            while (!workList.isEmpty()) {
                // Each pair is removed as it is read. Pairs added through the iterator are
                // inserted before the cursor, so they are handled on the next pass of the outer
                // loop, one nesting level at a time.
                ListIterator<Object[]> listIterator = workList.listIterator();
                while (listIterator.hasNext()) {
                    Object[] next = listIterator.next();
                    listIterator.remove();
                    Object fromTable = next[0];
                    String searchFieldName = (String) next[1];

                    if (fromTable instanceof FromRelation) {
                        FromRelation fromRelation = (FromRelation) fromTable;
                        // 找到字段表达式
                        SQLExpr selectItem = fromRelation.findSelectExpr(searchFieldName);
                        // select t.a 这种情况
                        if (selectItem instanceof SQLPropertyExpr) {
                            SQLPropertyExpr sqlPropertyExpr = (SQLPropertyExpr) selectItem;
                            // The owner is looked up by its text, x in x.a. A table owner ends the
                            // search at once, even if the column lookup yields null.
                            Object owner = fromRelation.sources.get(sqlPropertyExpr.getOwner().toString());
                            if (owner instanceof SQLExprTableSource) {
                                SQLExprTableSource tableSource = (SQLExprTableSource) owner;
                                return new Object[]{fromRelation.level, tableSource, loadColumnMap(tableSource.getExpr().toString()).get(StringUtils.lowerCase(sqlPropertyExpr.getSimpleName()))};
                            } else if (owner instanceof FromRelation) {
                                // A subquery owner continues the search inside it with the simple
                                // name, a in x.a.
                                listIterator.add(new Object[]{owner, sqlPropertyExpr.getSimpleName()});
                            } else if (owner instanceof Collection) {
                                ((Collection) owner).forEach(item -> listIterator.add(new Object[]{item, sqlPropertyExpr.getSimpleName()}));
                            }
                        }
                        // select a 这种情况
                        else if (selectItem instanceof SQLIdentifierExpr) {
                            SQLIdentifierExpr sqlIdentifierExpr = (SQLIdentifierExpr) selectItem;
                            // Sources are tried in FROM order and the first table holding the
                            // column wins. Union lists among the sources are not entered in this
                            // branch.
                            for (Object value : fromRelation.sources.values()) {
                                if (value instanceof FromRelation) {
                                    listIterator.add(new Object[]{value, sqlIdentifierExpr.getSimpleName()});
                                } else if (value instanceof SQLExprTableSource) {
                                    SQLExprTableSource sqlExprTableSource = (SQLExprTableSource) value;
                                    TableColumn column = loadColumnMap(sqlExprTableSource.getExpr().toString()).get(StringUtils.lowerCase(sqlIdentifierExpr.getSimpleName()));
                                    if (Objects.nonNull(column)) {

                                        return new Object[]{fromRelation.level, sqlExprTableSource, column};
                                    }
                                }
                            }

                        }
                        // select ca as a 这种情况
                        else if (selectItem == null) {
                            // Reached when no select item matched, or when the alias belongs to a
                            // function call. The searched name itself is then looked for in every
                            // source, as for field a in select * from t.
                            for (Object value : fromRelation.sources.values()) {
                                if (value instanceof FromRelation) {
                                    listIterator.add(new Object[]{value, searchFieldName});
                                } else if (value instanceof SQLExprTableSource) {
                                    SQLExprTableSource sqlExprTableSource = (SQLExprTableSource) value;
                                    TableColumn column = loadColumnMap(sqlExprTableSource.getExpr().toString()).get(StringUtils.lowerCase(searchFieldName));
                                    if (Objects.nonNull(column)) {
                                        return new Object[]{fromRelation.level, sqlExprTableSource, column};
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // No table column was reached. This includes a name that matched only a computed item
            // such as a + b as x, which queues nothing.
            return null;
        }

        /**
         * 查找选择表达式.
         */
        private SQLExpr findSelectExpr(String fieldName) {
            // Items are scanned in order and the first match wins; within one item the alias is
            // checked before the expression's own name.
            SQLExpr selectItemExpr = null;
            for (SQLSelectItem sqlSelectItem : selectItems) {
                if (fieldName.equalsIgnoreCase(sqlSelectItem.getAlias())) {
                    // An alias on a function call returns null at once, so findColumn searches the
                    // sources for the alias name itself.
                    if (sqlSelectItem.getExpr() instanceof SQLMethodInvokeExpr) {
                        return null;
                    }
                    selectItemExpr = sqlSelectItem.getExpr();
                }

                // SQLName covers both a and t.a, whose simple names are both a; they are compared
                // to the searched name ignoring case.
                if (sqlSelectItem.getExpr() instanceof SQLName) {
                    if (fieldName.equalsIgnoreCase(((SQLName) sqlSelectItem.getExpr()).getSimpleName())) {
                        selectItemExpr = sqlSelectItem.getExpr();
                    }
                }
                if (Objects.nonNull(selectItemExpr)) {
                    break;
                }
            }
            return selectItemExpr;
        }
    }

}
