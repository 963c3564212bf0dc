/*
 * Builds SQL strings derived from a caller's SELECT: parameter-filtered wrappers, count and sum
 * queries, dialect-specific paging, and helpers that read, strip or restore ORDER BY, GROUP BY,
 * HAVING and WHERE. Most helpers pass the text through parseSelect, which renders it with
 * IFreemarkerEngine and an empty model, parses it with JSqlParser, edits the tree and prints it
 * with toString. buildCountSql and fixColumnAlias share getOutWhere, which prunes the select list
 * to a wanted set of names and uses buildOutWhere to move WHERE conditions on aliased computed
 * items into an outer wrapping query. The remove/append pairs are meant to be used in order: read
 * the clause with getOrderByElements, getGroupByExpressions or getHaving, strip it, then pass the
 * saved parts back. On a parse error most helpers log and return a fallback, while checkSelectSql,
 * fixColumnAlias and addColumnAliases throw.
 */
package com.vellalin.biz.chart.sql;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.exceptions.UtilException;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.vellalin.base.common.exceptions.ApiException;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.freemark.IFreemarkerEngine;
import com.vellalin.biz.chart.constant.BizChartCodes;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.GroupByElement;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.util.AddAliasesVisitor;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 分页查询语句构造，计数sql语句构造
 */
public class CountSqlUtil {
    protected final static Logger LOG = LoggerFactory.getLogger(CountSqlUtil.class);

    public static final String DB_MYSQL = "mysql";
    public static final String DB_POSTGRESQL = "postgresql";
    public static final String DB_ORACLE = "oracle";
    public static final String DB_SQLSERVER = "sqlserver";
    /**
     * MessageFormat pattern: {0} is the inner query, {1} the row offset and {2} the page size.
     */
    public static final String MYSQL_PAGE_SQL = "select * from ( {0}) sel_tab00 limit {1},{2}";
    /**
     * Same argument order as the MySQL pattern, so {2} becomes LIMIT and {1} OFFSET; with
     * buildPagingSql page 3 of 10 rows this gives "limit 10 offset 20".
     */
    public static final String POSTGRES_PAGE_SQL = "select * from ( {0}) sel_tab00 limit {2} offset {1}";
    /**
     * buildPagingSql swaps the arguments for this pattern: {1} is the end row and {2} the start
     * row, so page 3 of 10 rows keeps rownum <= 30 and then rownum_ > 20.
     */
    public static final String ORACLE_PAGE_SQL = "select * from (select row_.*,rownum rownum_ from ({0}) row_ where rownum <= {1}) where rownum_>{2}";
    /**
     * {0} must be the query with its leading select keyword cut off, because it is spliced after
     * "select top {1} tempColumn = 0,"; the constant tempColumn gives row_number() an ORDER BY
     * key.
     */
    public static final String SQLSERVER_PAGE_SQL = "select * from ( select row_number() over(order by tempColumn) tempRowNumber, * from (select top {1} tempColumn = 0, {0}) t ) tt where tempRowNumber > {2}";

    /**
     * Metadata queries per dialect in MessageFormat form; {0} and {1} are inserted exactly as
     * passed, so the caller supplies any quoting of schema or table names.
     */
    public static final String TABLE_LIST_MYSQL_SQL = "select distinct table_name from information_schema.columns where table_schema = {0}";
    public static final String TABLE_LIST_POSTGRES_SQL = "SELECT distinct c.relname AS  table_name FROM pg_class c";
    public static final String TABLE_LIST_ORACLE_SQL = "select distinct colstable.table_name as  table_name from user_tab_cols colstable";
    public static final String TABLE_LIST_SQLSERVER_SQL = "select distinct c.name as  table_name from sys.objects c";
    public static final String COLUMN_LIST_MYSQL_SQL = "select column_name from information_schema.columns where table_name = {0} and table_schema = {1}";
    public static final String TABLE_BY_NAME_MYSQL_SQL = "select table_name from information_schema.columns where table_name = {0}";
    public static final String COLUMN_LIST_ORACLE_SQL = "select column_name from all_tab_columns where table_name ={0}";
    public static final String COLUMN_LIST_SQLSERVER_SQL = "select name from syscolumns where id={0}";

    /** Prefix of the names under which buildParamQuery puts the values it binds. */
    private static final String PARAM_PREFIX = "_pq";


    /**
     * 根据参数拼接where 语句返回出来 如果没有参数则不拼接
     * 每个值以占位符 #{params._pqN} 绑定，值放回 params 的 _pqN 下，因此以 params 为参数的过滤器执行时绑定这些值
     *
     * @param sql
     * @param params 控制器传进来的参数，键为列名及比较符（如 "name_ ="）
     */
    public static String buildParamQuery(String sql, Map params) {
        // The caller's query becomes derived table t, so each filter key is matched against the
        // query's output column names.
        StringBuilder sqlB = new StringBuilder();
        sqlB.append("SELECT t.* FROM ( ");
        sqlB.append(sql + " ");
        sqlB.append(") t ");
        // sql参数设置
        if (params != null && params.size() >= 1) {
            // Drops _pq entries left by an earlier call on the same map, for example
            // buildParamQuery followed by buildCountByParams. Without this step a bound value
            // would be read back as a filter key and written into the WHERE clause.
            params.keySet().removeIf(k -> String.valueOf(k).startsWith(PARAM_PREFIX));
            // Bound values are gathered here and merged after the loop; putting them into params
            // while iterating its keySet would be a concurrent modification for the usual map
            // types.
            Map<String, Object> bindValues = new HashMap<>();
            // 1=1 lets every filter start with AND; it is appended even when every value is then
            // skipped.
            sqlB.append("WHERE 1=1  ");
            Iterator it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                String value = String.valueOf(params.get(key));
                // String.valueOf turns a null value into "null", so a missing value, the literal
                // text "null" and an empty string all add no filter.
                if (StrUtil.isEmpty(value) || "null".equals(value)) {
                    continue;
                }
                // Numbering follows bound values, not keys: with keys a (empty) and b ("x"), b is
                // bound as _pq0.
                String name = PARAM_PREFIX + bindValues.size();
                bindValues.put(name, params.get(key));
                sqlB.append(" AND ");
                // The key supplies both column and operator: key "name_ =" with value "x" yields "
                // AND  name_ = #{params._pq0}".
                sqlB.append(" " + key + " #{params." + name + "}");
            }
            params.putAll(bindValues);

        }
        return sqlB.toString();
    }

    /**
     * 构建根据参数count的sql
     *
     * @param sql
     * @return
     */
    public static String buildCountByParams(String sql, Map params) {
        // Has the same side effects on params as buildParamQuery; the count is taken over the
        // filtered query.
        String querySql = buildParamQuery(sql, params);
        querySql = "SELECT COUNT(*) FROM (" + querySql + ") t2";
        return querySql;
    }

    /**
     * 构建根据根据字段求和的sql
     *
     * @param sql
     * @param fields
     * @return
     */
    public static String buildSumSql(String sql, String[] fields) {
        String sumFields = "";
        // Each field is trimmed and aliased to its own name, so ["a", " b"] gives "SELECT  sum(a)
        // as a, sum(b) as b  FROM (...) t2".
        for (int i = 0; i < fields.length; i++) {
            if (i < fields.length - 1) {
                sumFields = sumFields + " sum(" + fields[i].trim() + ") as " + fields[i].trim() + ","; // 多个合计字段
            } else {
                sumFields = sumFields + " sum(" + fields[i].trim() + ") as " + fields[i].trim() + " "; // 最后一个合计字段
            }
        }
        return "SELECT " + sumFields + " FROM (" + sql + ") t2";
    }


    /**
     * 构造Count查询sql语句
     * @param sql
     * @return
     */
    public static String buildCountSql(String sql) {
        try {
            Select select = parseSelect(sql);
            // Requires a plain SELECT body; only a JSQLParserException reaches the wrapCountSql
            // fallback below.
            PlainSelect plainSelect = (PlainSelect) select.getSelectBody();
            List<SelectItem> selectItems = plainSelect.getSelectItems();
            // With no select items there is nothing to count against, so the original text is
            // wrapped as is.
            if (CollectionUtils.isEmpty(selectItems)) {
                return wrapCountSql(sql);
            }
            Limit limit = plainSelect.getLimit();
            // LIMIT is removed so the count covers every matching row rather than a single page.
            if (limit != null) {
                plainSelect.setLimit(null);
            }
            List<String> fieldList = new ArrayList<>();
            Iterator<SelectItem> iterator = selectItems.iterator();
            // hasColumn becomes true at the first plain column or aliased item, and also at any
            // subquery. After that, only aliased subqueries are added. "select id, name, (select
            // ...) cnt from t" gives [id, cnt]; "select (select ...) cnt, id" gives only [cnt].
            boolean hasColumn = false;
            while (iterator.hasNext()) {
                SelectItem next = iterator.next();
                if (next instanceof AllColumns || next instanceof AllTableColumns) {
                    continue;
                }
                // Anything other than * or t.* is treated as a SelectExpressionItem.
                SelectExpressionItem selectItem = (SelectExpressionItem) next;
                Expression expression = selectItem.getExpression();
                String field = "";
                Alias alias = selectItem.getAlias();
                if (expression instanceof SubSelect) {
                    hasColumn = true;
                    // An unaliased subquery has no name to keep.
                    if (alias != null) {
                        // Backticks are stripped so the name matches the unquoted names that
                        // getOutWhere compares.
                        field = alias.getName().replaceAll("`", "");
                        fieldList.add(field);
                    }
                    continue;
                }
                //非子查询取一个字段（无别名的函数或表达式没有名字可取）
                if (!hasColumn && (alias != null || expression instanceof Column)) {
                    hasColumn = true;
                    if (alias != null) {
                        field = alias.getName().replaceAll("`", "");
                    } else {
                        field = ((Column) expression).getColumnName();
                    }
                    fieldList.add(field);
                }
            }

            //去掉orderBy
            plainSelect.setOrderByElements(new ArrayList<>());
            // No names to keep: the select list is replaced by COUNT(*) AS counts. With a GROUP
            // BY, that would return one count per group, so the query is wrapped again to count
            // the groups; hasGroupBy parses the printed text a second time.
            if (fieldList.size() == 0) {
                plainSelect.setSelectItems(buildCountSelectItems());
                sql = select.toString();
                if (hasGroupBy(sql)) {
                    sql = "select count(1) as counts from (" + sql + ") B";
                }

                return sql;
            }
            // getOutWhere prunes the select list to fieldList and returns any conditions on
            // aliased computed items, removing them from the inner WHERE.
            String outWhere = getOutWhere(select, CustListCacheUtil.toColumnArray(fieldList));
            String countSql = "";
            // If nothing was lifted, a plain COUNT replaces the select list. Otherwise the pruned
            // list must stay, because the lifted conditions refer to its aliases. For example,
            // "select id, (select ...) cnt from t where cnt > 1" becomes "select count(1) as
            // counts from (select id, (select ...) cnt from t) B where 1=1  AND cnt > 1".
            if (StringUtils.isEmpty(outWhere)) {
                plainSelect.setSelectItems(buildCountSelectItems());
                countSql = select.toString();
                if (hasGroupBy(countSql)) {
                    countSql = "select count(1) as counts from (" + countSql + ") B";
                }
            } else {
                sql = select.toString();
                countSql = "select count(1) as counts from (" + sql + ") B where 1=1  " + outWhere;
            }

            return countSql;
        } catch (JSQLParserException e) {
            LOG.error("获取Count SQL时出现异常, sql:{} , e: {}", new Object[]{sql, e.getMessage(), e});
            // Falls back to wrapping the text in a count query, without parsing it.
            return wrapCountSql(sql);
        }
    }


    /** 描述 构造查询语句
    *
    */
    public static String buildPageSql(String realSqlColumn, String sql, int curPage, int pageSize) {
        // curPage is 1-based: page 3 of 10 rows gives offset 20 and " limit 20,10", in MySQL
        // syntax.
        int offset = (curPage - 1) * pageSize;
        String limit = " limit " + offset + "," + pageSize;
        String dataSql = sql + limit;
        // 构造查询语句
        String[] realSqlColumnArr = realSqlColumn.split(", ");
        // fixColumnAlias prunes the select list and, if it lifts conditions, moves this limit to
        // the outer query.
        dataSql = fixColumnAlias(dataSql, realSqlColumnArr);
        return dataSql;
    }

    /**
     * 找到sql语句中的select 语句，剔除掉
     * @param sql
     * @return
     */

    private static int findSelectBodyStart(String sql) {
        // Returns the index just past the keyword: 6 characters for "select", or 15 when "select
        // distinct" begins at the same position, so "select distinct a from t" yields " a from t".
        int selectIndex = sql.toLowerCase().indexOf("select");
        int selectDistinctIndex = sql.toLowerCase().indexOf("select distinct");
        return selectIndex + (selectDistinctIndex == selectIndex ? 15 : 6);
    }

    /**
     * 描述 检测是否为select语句
     * @param sql
     * @return
     */
    public static void checkSelectSql(String sql){
        // parseSelect casts the statement to Select, so a non-SELECT statement can already fail
        // there. The catch wraps every failure, including the BusinessException below, so callers
        // only see ApiException with SQL_EXECUTE_ERROR.
        try {
            Statement statement = parseSelect(sql);
            if (!(statement instanceof Select)) {
                throw new BusinessException(BizChartCodes.SQLSTR_ERROR);
            }
        } catch (Exception e) {
            throw new ApiException(BizChartCodes.SQL_EXECUTE_ERROR, e);
        }
    }


    /**
     * 追加where条件：原语句无where时追加1=2，有where时追加 AND 1=2
     * @param sql
     * @return
     */
    public static String appendAlwaysFalseWhere(String sql) {
        try {
            Select select = parseSelect(sql);
            PlainSelect selectBody = (PlainSelect) select.getSelectBody();
            Expression where = selectBody.getWhere();
            Expression whereCondition = null;
            if (where == null) {
                EqualsTo equalsTo = new EqualsTo();
                // The left side is a Column named "1" so the condition prints as the bare text 1 =
                // 2.
                equalsTo.setLeftExpression(new Column("1"));
                equalsTo.setRightExpression(new LongValue("2"));
                whereCondition = equalsTo;
            } else {
                EqualsTo equalsTo = new EqualsTo();
                equalsTo.setLeftExpression(new Column("1"));
                equalsTo.setRightExpression(new LongValue("2"));
                // An existing WHERE is kept as the left operand of the new AND.
                whereCondition = new AndExpression(where, equalsTo);
            }
            selectBody.setWhere(whereCondition);
            return select.toString();
        } catch (Exception e) {
            LOG.error("sql解析异常，sql:{}, e:{}", sql,e.getMessage(), e);
        }
        // Reached only after a failure, so callers must handle null.
        return null;
    }

    public static Select parseSelect(String sql) throws JSQLParserException {
        // Empty model: template expressions in the SQL are rendered with no variables before
        // parsing.
        Map<String,Object> reJson = new HashMap<>();
        // Looks the engine up through SpringUtil, so this needs a running Spring context.
        sql = SpringUtil.getBean(IFreemarkerEngine.class).parseByString(sql, reJson);

        Statement stmt = CCJSqlParserUtil.parse(sql);
        // A statement that parses but is not a SELECT fails here with ClassCastException, not
        // JSQLParserException.
        return (Select) stmt;
    }

    public static List<OrderByElement> getOrderByElements(String sql) {
        try {
            Select selectStatement = parseSelect(sql);
            SelectBody selectBody = selectStatement.getSelectBody();
            if (selectBody instanceof PlainSelect) {
                PlainSelect plainSelect = (PlainSelect) selectBody;
                // Returns the list held by the parsed tree. No ORDER BY, a non-plain body or a
                // parse error all give an empty list.
                List<OrderByElement> orderByElements = plainSelect.getOrderByElements();
                if (orderByElements != null) {
                    return orderByElements;
                }
            }
        } catch (JSQLParserException e) {
            LOG.error("去掉order by异常 : sql : {} ,e:{}", sql, e.getMessage(), e);
            return new ArrayList<OrderByElement>();
        }
        return new ArrayList<OrderByElement>();
    }

    public static String removeOrderBy(String sql) {
        try {
            Select selectStatement = parseSelect(sql);
            SelectBody selectBody = selectStatement.getSelectBody();
            if (selectBody instanceof PlainSelect) {
                PlainSelect plainSelect = (PlainSelect) selectBody;
                List<OrderByElement> orderByElements = plainSelect.getOrderByElements();
                // When there is no ORDER BY, the original text is returned without reprinting.
                if (orderByElements != null) {
                    plainSelect.setOrderByElements(new ArrayList<OrderByElement>());
                    return selectStatement.toString();
                }
            } else {
                return sql;
            }
        } catch (JSQLParserException e) {
            LOG.error("去掉order by异常 : sql : {} ,e:{}", sql, e.getMessage(), e);
            return sql;
        }
        return sql;
    }

    public static String appendOrderBy(String sql, List<OrderByElement> orderByElements) {
        try {
            // Null leaves the text untouched. Any list, even an empty one, replaces the whole
            // existing ORDER BY, and the query is reprinted.
            if (orderByElements != null) {
                Select selectStatement = parseSelect(sql);
                SelectBody selectBody = selectStatement.getSelectBody();
                if (selectBody instanceof PlainSelect) {
                    PlainSelect plainSelect = (PlainSelect) selectBody;
                    plainSelect.setOrderByElements(orderByElements);
                    return selectStatement.toString();
                } else {
                    return sql;
                }
            } else {
                return sql;
            }
        } catch (JSQLParserException e) {
            LOG.error("加回order by异常 : sql : {} ,e:{}", sql, e.getMessage(), e);
            return sql;
        }
    }

    /**
     * 判断sql是否有group by 条件
     */
    public static boolean hasGroupBy(String sql) {
        try {
            Select selectStatement = parseSelect(sql);
            SelectBody selectBody = selectStatement.getSelectBody();
            if (selectBody instanceof PlainSelect) {
                PlainSelect plainSelect = (PlainSelect) selectBody;
                // A parse error is logged and reported as no GROUP BY.
                return plainSelect.getGroupBy() != null;
            } else {
                return false;
            }
        } catch (JSQLParserException e) {
            LOG.error("判断sql是否有group by 条件 的sql语句有问题 : sql : {} ,e:{}", sql, e.getMessage(), e);
            return false;
        }
    }

    public static String getGroupByClause(String sql) {
        try {
            Select selectStatement = parseSelect(sql);
            SelectBody selectBody = selectStatement.getSelectBody();
            if (selectBody instanceof PlainSelect) {
                PlainSelect plainSelect = (PlainSelect) selectBody;
                // The expressions are joined with a space and lower-cased: GROUP BY A, B gives "
                // group by a b".
                List<Expression> groupByColumnReferences = plainSelect.getGroupBy() == null ? null : plainSelect.getGroupBy().getGroupByExpressions();
                if (CollectionUtils.isEmpty(groupByColumnReferences)) return "";
                String[] grp = new String[groupByColumnReferences.size()];
                for (int i = 0; i < groupByColumnReferences.size(); i++) {
                    grp[i] = groupByColumnReferences.get(i).toString();
                }
                String grpExp = StringUtils.join(grp," ");
                return " group by "+grpExp.toLowerCase();
            } else {
                return "";
            }
        } catch (JSQLParserException e) {
            LOG.error("判断sql是否有group by 条件 的sql语句有问题 : sql : {} ,e:{}", sql, e.getMessage(), e);
            return "";
        }
    }

    public static List<Expression> getGroupByExpressions(String sql) {
        try {
            Select selectStatement = parseSelect(sql);
            SelectBody selectBody = selectStatement.getSelectBody();
            if (selectBody instanceof PlainSelect) {
                PlainSelect plainSelect = (PlainSelect) selectBody;
                // Returns the tree's own list; no GROUP BY, a non-plain body or a parse error give
                // an empty list. appendGroupBy takes this list back.
                List<Expression> groupByColumnReferences = plainSelect.getGroupBy() == null ? null : plainSelect.getGroupBy().getGroupByExpressions();
                if (groupByColumnReferences != null) {
                    return groupByColumnReferences;
                }
            } else {
                return new ArrayList<Expression>();
            }
        } catch (JSQLParserException e) {
            LOG.error("判断sql是否有group by 条件 的sql语句有问题 : sql : {} ,e:{}", sql, e.getMessage(), e);
            return new ArrayList<Expression>();
        }
        return new ArrayList<Expression>();
    }

    /**
     * The HAVING of a plain select, or null; removeGroupBy takes it away with the GROUP BY and
     * appendGroupBy puts it back.
     */
    public static Expression getHaving(String sql) {
        try {
            SelectBody selectBody = parseSelect(sql).getSelectBody();
            return selectBody instanceof PlainSelect ? ((PlainSelect) selectBody).getHaving() : null;
        } catch (JSQLParserException e) {
            LOG.error("获取having条件异常 : sql : {} ,e:{}", sql, e.getMessage(), e);
            return null;
        }
    }

    private static List<SelectItem> buildCountSelectItems() {
        List<SelectItem> items = new ArrayList<>();
        // A new list is built on each call because it becomes the select list of the caller's
        // tree.
        SelectExpressionItem countItem = new SelectExpressionItem();
        setCountExpression(countItem);
        countItem.setAlias(new Alias("counts"));
        items.add(countItem);
        return items;
    }

    private static void setCountExpression(SelectExpressionItem countItem) {
        Function function = new Function();
        function.setName("COUNT");
        // In jsqlparser 4.x the * of COUNT(*) is its parameter (the allColumns flag prints COUNT()).
        function.setParameters(new ExpressionList(new AllColumns()));
        countItem.setExpression(function);
    }

    public static String wrapCountSql(String sql) {
        // Needs no parsing, so it serves as the fallback when parsing fails.
        return String.format("select count(*) counts from (%s) tmp", sql);
    }


    /**
     * 构建只有指定字段的查询语句
     *
     * @param sql
     * @return
     */
    public static String fixColumnAlias(String sql, String[] realSqlColumnArr) {
        try {
            // Null means no pruning; the text comes back without being parsed or rendered.
            if (realSqlColumnArr == null) {
                return sql;
            }
            Select select = parseSelect(sql);
            String outWhere = getOutWhere(select, realSqlColumnArr);

            // Nothing lifted: the pruned query is reprinted and keeps its own LIMIT.
            if (StringUtils.isEmpty(outWhere)) {
                return select.toString();
            } else {
                PlainSelect plainSelect = (PlainSelect) select.getSelectBody();
                // The limit moves out so rows are filtered by the lifted conditions before the
                // page is cut.
                Limit limit = plainSelect.getLimit();
                plainSelect.setLimit(null);
                sql = select.toString();
                // The outer select list is the caller's entries joined with commas, read from
                // derived table B.
                String realSqlColumn = StringUtils.join(realSqlColumnArr, ",");
                String limitStr = "";
                if (limit != null) {
                    limitStr = limit.toString();
                }
                return "select " + realSqlColumn + " from (" + sql + ") B where 1=1 " + outWhere + " " + limitStr;
            }
        } catch (Exception e) {
            LOG.error("sql解析异常，sql:{}, e:{}", sql, e, e.getMessage());
            throw new UtilException("剔除掉查询中不需要的字段异常,e:", e.getMessage());
        }
    }

    private static String getOutWhere(Select select, String[] realSqlColumnArr) {
        List<String> realSqlColumnList = new ArrayList<>();

        // sql中需要处理的字段定义
        for (String column : realSqlColumnArr) {
            // A date_format entry reduces to the name after " as ": "date_format(d,'%Y') as yr"
            // becomes "yr". The entry must contain a lowercase " as ".
            if (column.indexOf("date_format(") >= 0) {
                column = column.split(" as ")[1];
            }
            column = column.trim();
            realSqlColumnList.add(column.replaceAll("`", ""));
        }

        PlainSelect selectBody = (PlainSelect) select.getSelectBody();

        List<SelectItem> selectItems = selectBody.getSelectItems();
        Iterator<SelectItem> iterator = selectItems.iterator();
        // Collects aliases of items that are not plain columns, such as functions, subqueries and
        // expressions. A WHERE cannot refer to select-list aliases, so conditions on these names
        // are moved outside.
        List<String> subSelectItem = new ArrayList<>();

        while (iterator.hasNext()) {
            SelectItem next = iterator.next();
            if(next instanceof AllColumns || next instanceof AllTableColumns){
                continue;
            }
            SelectExpressionItem selectItem = (SelectExpressionItem) next;
            Expression expression = selectItem.getExpression();
            if (!(expression instanceof Column) && selectItem.getAlias() != null) {
                String field = selectItem.getAlias().getName();
                subSelectItem.add(field);
            }
        }

        // A second pass is needed because the alias list must come from the full select list
        // before any item is removed.
        iterator = selectItems.iterator();

        while (iterator.hasNext()) {
            SelectItem next = iterator.next();
            if(next instanceof AllColumns || next instanceof AllTableColumns){
                continue;
            }
            SelectExpressionItem selectItem = (SelectExpressionItem) next;
            //去掉无用字段
            removeUnmatchedItem(iterator, realSqlColumnList, selectItem);
        }

        Expression where = selectBody.getWhere();
        Map<String, Expression> outWhereMap = new HashMap<>(); //cache sql中where 里面不在select中的子查询字段
        // Passing WHERE as both node and parent marks the top level: buildOutWhere detects it as
        // parentWhere == where.
        String outWhere = buildOutWhere(where, where, false, outWhereMap, subSelectItem);
        // If the whole WHERE was one lifted condition, it is dropped from the inner query; nested
        // ones were already replaced by 1 = 1.
        if (outWhereMap.containsValue(where)) {
            selectBody.setWhere(null);
        }
        return outWhere;
    }


    /**
     * Walks the binary condition tree, recursing into binary left and right operands. Only a node
     * whose left operand is a Column is tested. A match is replaced in its parent by 1 = 1 and its
     * text is appended to the result. For "t.status = 1 AND cnt > 1", the inner WHERE becomes
     * "t.status = 1 AND 1 = 1" and " AND cnt > 1" is returned.
     */
    private static String buildOutWhere(Expression where,
                                        Expression parentWhere,
                                        boolean isLeft,
                                        Map<String, Expression> outWhereMap,
                                        List<String> subSelectItem) {

        StringBuffer sb = new StringBuffer();
        if (where instanceof BinaryExpression) {
            BinaryExpression binary = (BinaryExpression) where;
            Expression leftExpression = binary.getLeftExpression();
            Expression rightExpression = binary.getRightExpression();
            if (leftExpression instanceof BinaryExpression) {
                sb.append(buildOutWhere(leftExpression, where, true, outWhereMap, subSelectItem));
            } else if (leftExpression instanceof Column) {
                // Backticks and table qualifier are removed: "t.`cnt`" becomes "cnt".
                String whereColumn = leftExpression.toString();
                whereColumn = whereColumn.replaceAll("`", "");
                if (whereColumn.indexOf(".") >= 0) {
                    whereColumn = whereColumn.split("\\.")[1];
                }

                if (subSelectItem.contains(whereColumn)) {
                    BinaryExpression parentBinary = (BinaryExpression) parentWhere;
                    Expression trueExpression = null;
                    EqualsTo equalsTo = new EqualsTo();
                    equalsTo.setLeftExpression(new Column("1"));
                    equalsTo.setRightExpression(new LongValue("1"));
                    trueExpression = equalsTo;
                    if (isLeft) {
                        parentBinary.setLeftExpression(trueExpression);
                    } else if (parentWhere != where) {
                        parentBinary.setRightExpression(trueExpression);
                    }
                    // The qualifier is dropped because the outer query reads from derived table B,
                    // where the inner table alias does not exist.
                    outWhereMap.put(whereColumn, where);
                    ((Column) binary.getLeftExpression()).setTable(null);
                    //删除子查询（整个where就是这个条件时，由getOutWhere从查询中去掉）
                    if (parentWhere instanceof AndExpression || parentWhere == where) {
                        sb.append(" AND " + binary.toString());
                    } else {
                        sb.append(" OR " + binary.toString());
                    }
                }
            }
            if (rightExpression instanceof BinaryExpression) {
                sb.append(buildOutWhere(rightExpression, where, false, outWhereMap, subSelectItem));
            }
        }
        return sb.toString();
    }

    private static void removeUnmatchedItem(Iterator<SelectItem> iterator,
                                            List<String> realSqlColumnList,
                                            SelectExpressionItem selectItem) {
        // An unaliased item is kept if its column name (without table) or expression text matches
        // a wanted name, ignoring case. An aliased item must match exactly, after backticks and
        // single quotes are removed.
        Alias alias = selectItem.getAlias();
        if (alias == null) {
            Expression expression = selectItem.getExpression();
            String columnName = expression instanceof Column ? ((Column) expression).getColumnName() : expression.toString();
            columnName = columnName.replaceAll("`", "");
            boolean isInField = false;
            for (String field : realSqlColumnList) {
                if (field.equalsIgnoreCase(columnName)) {
                    isInField = true;
                    break;
                }
            }
            if (!isInField) {
                iterator.remove();
            }
            return;
        }
        String name = alias.getName().replaceAll("`", "");
        name = name.replaceAll("'", "");
        if (!realSqlColumnList.contains(name)) {
            //不包含删除掉
            iterator.remove();
        }
    }

    public static String addColumnAliases(String sql) {
        try {
            Select select = parseSelect(sql);
            AddAliasesVisitor aliasesVisitor = new AddAliasesVisitor();
            SelectBody selectBody = select.getSelectBody();

            // Original aliases are recorded before the visitor runs. The second pass then puts
            // them back and names unaliased plain columns after the column itself, so "select
            // t.name, count(*) c, sum(x) from t" gets aliases name, c and the visitor's generated
            // alias for sum(x).
            Map<String, String> oldColumnAliasMap = collectColumnAliases(selectBody, null);
            selectBody.accept(aliasesVisitor);
            collectColumnAliases(selectBody, oldColumnAliasMap);
            return select.toString();
        } catch (Exception e) {
            LOG.error("sql解析异常，sql:{}, e:{}", sql, e.getMessage(), e);
            throw new ApiException(BizChartCodes.SQL_RESOLVER_ERROR, e);
        }
    }

    public static String toCamelCase(String param) {
        // Null or blank gives "". Segments are lower-cased and each one after the first is
        // capitalized: "USER_NAME" becomes "userName", and "a__b" becomes "ab".
        if (param == null || "".equals(param.trim())) {
            return "";
        }
        String[] split = param.split("_");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (i == 0) {
                sb.append(split[i].toLowerCase());
            } else {
                sb.append(capitalize(split[i].toLowerCase()));
            }
        }
        return sb.toString();
    }

    /**
     * Converts a camel-case name to lower underscore case, e.g. userName to user_name.
     */
    public static String camelToUnderscore(String param) {
        return StrUtil.toUnderlineCase(param);
    }

    public static String capitalize(String s) {
        // Null comes back as null and "" as "".
        int len = (s != null) ? s.length() : 0;
        if (len == 0) {
            return s;
        } else if (len == 1) {
            return String.valueOf(Character.toUpperCase(s.charAt(0)));
        } else {
            return Character.toUpperCase(s.charAt(0)) + s.substring(1);
        }
    }

    /**
     * With a null map, this only records expression text to alias, with "" for an unaliased item,
     * and a later duplicate expression overwrites an earlier one. With a map, it also rewrites the
     * aliases: a recorded non-empty alias wins, otherwise a plain column takes its bare column
     * name.
     */
    public static Map<String, String> collectColumnAliases(SelectBody selectBody, Map<String, String> oldColumnAliasMap) {
        PlainSelect plainSelect = (PlainSelect) selectBody;
        List<SelectItem> selectItems = plainSelect.getSelectItems();
        Map<String, String> columnAliasMap = new HashMap<>();
        for (SelectItem selectItem : selectItems) {
            if(selectItem instanceof AllColumns || selectItem instanceof AllTableColumns){
                continue;
            }
            SelectExpressionItem item = (SelectExpressionItem) selectItem;
            Alias fieldAlias = item.getAlias();
            String expression = item.getExpression().toString();
            String fieldAliasName = "";
            if (fieldAlias != null) {
                fieldAliasName = fieldAlias.getName();
            }

            if (oldColumnAliasMap != null) {
                String oldAlias = oldColumnAliasMap.get(expression);
                if (StrUtil.isNotEmpty(oldAlias)) {
                    fieldAlias = new Alias(oldAlias);
                } else if (item.getExpression() instanceof Column) {
                    // A function or expression keeps the alias the visitor gave it.
                    expression = expression.replaceAll("`", "");
                    String[] split = expression.split("\\.");
                    String column = "";
                    if (split.length == 1) {
                        column = split[0];
                    } else {
                        column = split[1];
                    }
                    fieldAlias = new Alias(column);
                }
                item.setAlias(fieldAlias);
            }
            // The stored alias is the one read before any rewrite, and for plain columns the key
            // is the backtick-stripped text.
            columnAliasMap.put(expression, fieldAliasName);
        }
        return columnAliasMap;
    }

    public static String buildPagingSql(String dbType, String sql, int page, int rows) {
        // page is 1-based: page 3 of 10 rows starts at row 20.
        int beginNum = (page - 1) * rows;
        // Numbers are passed as strings so MessageFormat inserts plain digits, with no grouping
        // separators such as "1,000".
        String[] sqlParam = new String[]{sql, "" + beginNum, "" + rows};
        String jdbcType;
        if (dbType == null || "".equals(dbType)) {
            throw new RuntimeException("org.jeecgframework.minidao.aop.MiniDaoHandler:(数据库类型:dbType)没有设置,请检查配置文件");
        } else {
            jdbcType = dbType;
        }

        // Matching is by substring of dbType. For MySQL the limit is appended directly: page 3 of
        // 10 rows gives " limit 20,10".
        if (jdbcType.indexOf("mysql") != -1) {
            sql = sql + " limit " + beginNum + "," + rows;
        } else if (jdbcType.indexOf("postgresql") != -1) {
            sql = MessageFormat.format(POSTGRES_PAGE_SQL, sqlParam);
        } else {
            int beginIndex = (page - 1) * rows;
            int endIndex = beginIndex + rows;
            sqlParam[2] = Integer.toString(beginIndex);
            // Oracle and SQL Server patterns take the end row as {1} and the start row as {2}. A
            // dbType matching none of the four names returns the SQL without paging.
            sqlParam[1] = Integer.toString(endIndex);
            if (jdbcType.indexOf("oracle") != -1) {
                sql = MessageFormat.format(ORACLE_PAGE_SQL, sqlParam);
            } else if (jdbcType.indexOf("sqlserver") != -1) {
                // Only the text after the leading select keyword is spliced into the pattern.
                sqlParam[0] = sql.substring(findSelectBodyStart(sql));
                sql = MessageFormat.format(SQLSERVER_PAGE_SQL, sqlParam);
            }
        }
        return sql;
    }

    /**
     * 判断sql是否有where条件
     */
    public static boolean hasWhere(String sql) {
        try {
            Select selectStatement = parseSelect(sql);
            SelectBody selectBody = selectStatement.getSelectBody();
            if (selectBody instanceof PlainSelect) {
                PlainSelect plainSelect = (PlainSelect) selectBody;
                return (plainSelect.getWhere() != null);
            } else {
                return false;
            }
        } catch (JSQLParserException e) {
            LOG.error("判断sql是否有where条件 的sql语句有问题 : sql : {} ,e:{}", sql, e.getMessage(), e);
            return false;
        }
    }

    public static String removeGroupBy(String sql) {
        try {
            Select selectStatement = parseSelect(sql);
            SelectBody selectBody = selectStatement.getSelectBody();
            if (selectBody instanceof PlainSelect) {
                PlainSelect plainSelect = (PlainSelect) selectBody;
                GroupByElement groupByElement = plainSelect.getGroupBy();
                if (groupByElement != null) {
                    // HAVING is cleared along with the GROUP BY. getHaving must be read first so
                    // appendGroupBy can restore it; without a GROUP BY, the text comes back
                    // unchanged.
                    plainSelect.setGroupByElement(null);
                    plainSelect.setHaving(null);
                    return selectStatement.toString();
                }
            } else {
                return sql;
            }
        } catch (JSQLParserException e) {
            LOG.error("移除group by异常 : sql : {} ,e:{}", sql, e.getMessage(), e);
            return sql;
        }
        return sql;
    }

    public static String appendGroupBy(String sql, List<Expression> groupByExp, Expression having) {
        try {
            if (groupByExp != null) {
                Select selectStatement = parseSelect(sql);
                SelectBody selectBody = selectStatement.getSelectBody();
                if (selectBody instanceof PlainSelect) {
                    PlainSelect plainSelect = (PlainSelect) selectBody;
                    // An empty list reprints the query unchanged. Otherwise the GROUP BY is
                    // replaced and HAVING is set, even to null.
                    if (!groupByExp.isEmpty()) {
                        plainSelect.setGroupByElement(new GroupByElement().withGroupByExpressions(groupByExp));
                        plainSelect.setHaving(having);
                    }
                    return selectStatement.toString();
                } else {
                    return sql;
                }
            } else {
                return sql;
            }
        } catch (JSQLParserException e) {
            LOG.error("加回group by异常 : sql : {} ,e:{}", sql, e.getMessage(), e);
            return sql;
        }
    }


}
