/*
 * Turns a stored select statement into paged, parameterized SQL for any supported relational
 * database, and derives default field settings from the columns of that statement. queryPage maps
 * the platform database type to a Druid dialect and calls buildBoundSql. buildBoundSql first lets
 * applyAppQuery and rewriteSql rewrite application grids, then adds filter conditions and
 * ordering, either inside the query or in a select that wraps it. queryPage then runs a count
 * query and a limited page query through JdbcTemplate, both bound by the setter from
 * createParameterSetter. listFields renders the template SQL, reads its column metadata, fills
 * default settings for each column and hands the list to SqlFieldResolver. buildBoundSql changes
 * the passed GridQueryParam (querySql, the grid's sqlContent, field names), so the DTO should not
 * be assumed unchanged after a query.
 */
package com.vellalin.biz.chart.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.druid.DbType;
import com.alibaba.druid.sql.PagerUtils;
import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.SQLOrderBy;
import com.alibaba.druid.sql.ast.expr.SQLAllColumnExpr;
import com.alibaba.druid.sql.ast.expr.SQLBinaryOperator;
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr;
import com.alibaba.druid.sql.ast.statement.SQLSelect;
import com.alibaba.druid.sql.ast.statement.SQLSelectItem;
import com.alibaba.druid.sql.ast.statement.SQLSelectOrderByItem;
import com.alibaba.druid.sql.ast.statement.SQLSelectQueryBlock;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;
import com.alibaba.druid.sql.ast.statement.SQLSubqueryTableSource;
import com.alibaba.druid.sql.ast.statement.SQLUnionQuery;
import com.alibaba.druid.sql.dialect.db2.ast.stmt.DB2SelectQueryBlock;
import com.alibaba.druid.sql.dialect.mysql.ast.statement.MySqlSelectQueryBlock;
import com.alibaba.druid.sql.dialect.odps.ast.OdpsSelectQueryBlock;
import com.alibaba.druid.sql.dialect.oracle.ast.stmt.OracleSelectQueryBlock;
import com.alibaba.druid.sql.dialect.postgresql.ast.stmt.PGSelectQueryBlock;
import com.alibaba.druid.sql.dialect.sqlserver.ast.SQLServerSelectQueryBlock;
import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.freemark.IFreemarkerEngine;
import com.vellalin.base.common.utils.BeanCopierUtils;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.common.utils.UserContextUtils;
import com.vellalin.base.enums.AbDbType;
import com.vellalin.base.query.ConditionType;
import com.vellalin.base.query.QuerySort;
import com.vellalin.base.query.impl.DefaultQueryFieldGroup;
import com.vellalin.base.query.impl.QueryField;
import com.vellalin.biz.chart.entity.BizCustGrid;
import com.vellalin.biz.chart.entity.vo.SqlFieldsVO;
import com.vellalin.biz.chart.enums.AppSqlJoinEnum;
import com.vellalin.biz.chart.enums.CustGridTypeEnum;
import com.vellalin.biz.chart.service.BizCustGridDataService;
import com.vellalin.biz.chart.service.dto.GridQueryParam;
import com.vellalin.biz.chart.sql.ChartValueFormatter;
import com.vellalin.biz.chart.sql.DbTypeMapper;
import com.vellalin.jdbc.api.DbOperator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.ibatis.builder.SqlSourceBuilder;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.StaticTextSqlNode;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.type.TypeHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 专门针对所有关系数据库通转换
 *
 */
@Transactional(readOnly = true)
@Service("genericCustListService")
public class GenericCustListServiceImpl implements BizCustGridDataService {
    private static final Logger logger = LoggerFactory.getLogger(GenericCustListServiceImpl.class);

    /**
     * Renders the grid's stored SQL as a template in listFields.
     */
    @Autowired
    private IFreemarkerEngine freemarkerEngine;
    /**
     * Used only for its MyBatis Configuration: DynamicContext, SqlSourceBuilder and the type
     * handler registry all come from it.
     */
    @Autowired
    private SqlSession sqlSession;
    /**
     * Read only by getJdbcUrl.
     */
    @Autowired
    private DataSource dataSource;
    /**
     * Runs the count, page and metadata queries.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Passed on to SqlFieldResolver in listFields.
     */
    @Autowired
    private DbOperator dbOperator;

    @Override
    public String getServiceName() {
        // Returns the fixed key "generic" for this BizCustGridDataService implementation; the
        // Spring bean itself is registered as genericCustListService.
        return "generic";
    }

    /**
     * 通用分页查询
     * <p>
     * 拆分：
     * 1. 执行计数查询
     * 2. 执行分页查询
     * </p>
     *
     * @param queryDTO
     * @return
     */
    @Override
    public PageListDTO<Map<String, Object>> queryPage(GridQueryParam queryDTO) {
        // toDbType throws IllegalArgumentException for database types it does not map, so an
        // unsupported database fails here before any SQL is built.
        DbType dbType = toDbType(AbDbType.currentDbType());
        // ===== 构建SQL参数
        BoundSql boundSql = buildBoundSql(queryDTO, dbType);
        // The same setter binds both the count statement and the limited statement, so both must
        // keep the placeholders of boundSql in the same order as its parameter mappings.
        PreparedStatementSetter pss = createParameterSetter(boundSql);
        // ==== 执行数量统计
        Long total = DataAccessUtils
                .nullableSingleResult(jdbcTemplate.query(
                        PagerUtils.count(boundSql.getSql(), dbType),
                        pss,
                        new SingleColumnRowMapper<>(Long.class)
                ));
        // A null or zero count returns an empty PageListDTO without running the page query; that
        // empty result carries no page number or page size.
        if (Objects.isNull(total) || NumberUtils.LONG_ZERO.equals(total)) {
            return new PageListDTO<>();
        }

        // 计算分页偏移量
        int pageOffset = (int) ((Math.max(queryDTO.getQueryFilter().getPage().getCurrent(), 1L) - 1) * queryDTO.getQueryFilter().getPage().getSize());
        // 生成分页
        String pageSql = PagerUtils.limit(boundSql.getSql(), dbType, pageOffset, (int) queryDTO.getQueryFilter().getPage().getSize());
        // 查询分页记录
        List<Map<String, Object>> dataRows = jdbcTemplate.query(pageSql, pss, new ColumnMapRowMapper());
        // pageOffset is (max(current, 1) - 1) * size, e.g. current 3 and size 20 start at row 40,
        // and current 0 is treated as page 1. The page number put on the result is still the raw
        // requested current, so a request for page 0 reports page 0.
        PageListDTO<Map<String, Object>> pageResult = new PageListDTO(queryDTO.getQueryFilter().getPage().getSize(), queryDTO.getQueryFilter().getPage().getCurrent(), total, dataRows);
        pageResult.setPage(queryDTO.getQueryFilter().getPage().getCurrent());
        pageResult.setPageSize(queryDTO.getQueryFilter().getPage().getSize());
        return pageResult;
    }

    /**
     * 应用构建APP查询  这个类型的查询都是sql方面处理  不在SqlFieldResolver处理
     * @param queryDTO
     */
    private void applyAppQuery(GridQueryParam queryDTO,DbType dbType) {
        // Only application-type grids are rewritten; for any other grid type the DTO is left
        // untouched.
        if(CustGridTypeEnum.APPLICATION.getType().equals(queryDTO.getBizCustGrid().getGridType())){
            // sqlTableList is a JSON array, and the alias of its first entry qualifies columns.
            // With a blank value the alias stays empty, so the key condition becomes "." + pkName
            // and stars become ".*".
            String sqlTableStr = queryDTO.getBizCustGrid().getSqlTableList();
            String tableAliases = "";
            if(StrUtil.isNotBlank(sqlTableStr)) {
                List<Map<String, String>> sqlTableList = JsonUtils.parseObject(sqlTableStr, List.class);
                tableAliases = sqlTableList.get(0).get("tableAlias");
            }
            // The primary key, qualified by the alias, is what the join fragments below link the
            // process tables on.
            String condition = tableAliases + "." + queryDTO.getBizCustGrid().getPkName();
            // Every "*" in the stored SQL becomes alias.*, e.g. "select * from t_order o" with
            // alias o becomes "select o.* from t_order o"; any other asterisk in the text is
            // replaced as well.
            String sql = queryDTO.getBizCustGrid().getSqlContent().replace("*", tableAliases + "." + "*");
            String selectItem = "";
            String definitionId = "";
            if(StrUtil.isNotEmpty(queryDTO.getBizCustGrid().getExtendConf())) {
                 // definitionId is read from the grid's extendConf JSON; it stays empty when
                 // extendConf is empty.
                 definitionId = JsonUtils.getValueAsString("definitionId", JsonUtils.toJSONNode(queryDTO.getBizCustGrid().getExtendConf()));
            }
            // Each matching appQueryType appends its join fragment, built from the key condition
            // and the current user id, and chooses the comma-separated "table.field" columns that
            // rewriteSql appends to the select list.
            if(AppSqlJoinEnum.TODOTASK.getType().equals(queryDTO.getBizCustGrid().getAppQueryType())){
                sql = sql +  AppSqlJoinEnum.TODOTASK.getSqlConstants(condition, UserContextUtils.getUserId());
                selectItem = AppSqlJoinEnum.TODOTASK_FIELDS.getSqlConstants();
            }
            if(AppSqlJoinEnum.APPROVE.getType().equals(queryDTO.getBizCustGrid().getAppQueryType())){
                sql = sql +  AppSqlJoinEnum.APPROVE.getSqlConstants(condition, UserContextUtils.getUserId());
                selectItem = AppSqlJoinEnum.APPROVE_FIELDS.getSqlConstants();
            }
            if(AppSqlJoinEnum.RECEIVE.getType().equals(queryDTO.getBizCustGrid().getAppQueryType())){
                sql = sql +  AppSqlJoinEnum.RECEIVE.getSqlConstants(condition, UserContextUtils.getUserId());
                selectItem = AppSqlJoinEnum.RECEIVE_FIELDS.getSqlConstants();
            }
            if(AppSqlJoinEnum.APPLYTASK.getType().equals(queryDTO.getBizCustGrid().getAppQueryType())){
                sql = sql +  AppSqlJoinEnum.APPLYTASK.getSqlConstants(condition, UserContextUtils.getUserId());
                selectItem = AppSqlJoinEnum.APPLYTASK_FIELDS.getSqlConstants();
            }
            // The definition filter is appended only when both a definitionId and an appQueryType
            // are present.
            if(StrUtil.isNotEmpty(definitionId) && StrUtil.isNotEmpty(queryDTO.getBizCustGrid().getAppQueryType())) {
                sql = sql + AppSqlJoinEnum.JOINDEFINITIONID.getSqlConstants(definitionId);
            }

            // Qualifies bare select columns with the alias and appends the chosen extra columns.
            String sqlStr = rewriteSql(sql, dbType, tableAliases,
                    selectItem);
            // The rewritten SQL goes into both querySql, which buildBoundSql parses next, and
            // sqlContent. Because sqlContent is overwritten, a second call on the same DTO starts
            // from the rewritten SQL and appends the joins again.
            queryDTO.setQuerySql(sqlStr);
            queryDTO.getBizCustGrid().setSqlContent(sqlStr);
        }

    }



    /**
     * 构建绑定参数
     * 主要逻辑：只会对上层sql构建条件， 如果有子查询等sql结构，则会在外层又套一层语句
     * <p>
     * 构建原始SQL 结构
     * <pre>
     *   select *
     *   from
     *   (
     *     ${queryDTO.querySql}
     *   ) ALIAS_T
     *   where 筛选条件
     *   order by 排序
     * </pre>
     *
     * @param queryDTO 分页对象
     * @return
     */
    private BoundSql buildBoundSql(GridQueryParam queryDTO, DbType dbType) {
        // 构建APP查询
        applyAppQuery(queryDTO, dbType);
        // A condition or a sort is enough to take the rewriting branch; with neither, the query
        // text is only bound against the template params.
        DefaultQueryFieldGroup groupLogic = queryDTO.getQueryFilter().getQueryFieldGroup();
        // 若没有任何条件、排序， 即直接返回
        if (!CollUtil.isEmpty(groupLogic.getFieldGroupMap()) || !CollUtil.isEmpty(queryDTO.getQueryFilter().getQuerySortList())) {
            // 有条件
            // 构建参数
            Map<String, List<Map.Entry<String, Object>>> fieldValueMap = MapUtil.newHashMap();
            // 构建 @select
            SQLSelectStatement sqlSelectStatement = (SQLSelectStatement) SQLUtils.parseStatements(queryDTO.getQuerySql(), dbType).get(0);

            // 1. 合并所有分组中的查询字段
            List<QueryField> queryFields = new ArrayList<>();
            // Groups are flattened into one list and their keys are dropped, so every condition
            // ends up joined with AND regardless of its group.
            groupLogic.getFieldGroupMap().forEach((key, value) -> {
                queryFields.addAll(value);
            });
            // 需要在外层处理的字段（带表名的字段在子查询时去掉表名只保留字段名）
            List<QueryField> queryFieldNewList = CollUtil.newArrayList();
            if (CollUtil.isNotEmpty(queryFields)) {

                // Undotted field names are always filtered in the outer wrapper. Dotted ones
                // ("table.column") go into the query's own WHERE when its top level is a single
                // query block, and are otherwise moved outward.
                for (QueryField queryField : queryFields) {
                    // StringUtils.indexOf returns -1 for a null field name too, so such a field is
                    // sent to the outer wrapper.
                    if(StringUtils.indexOf(queryField.getFieldName(),".") == -1){
                        queryFieldNewList.add(queryField);
                    }else {
                        // SQLUtils.addCondition ANDs the condition into the existing WHERE of the
                        // statement in place, keeping the table prefix valid inside the query.
                        if (sqlSelectStatement.getSelect().getQuery() instanceof SQLSelectQueryBlock) {
                            // 说明当前未使用子查询, 无使用括号， 即是使用的单表查询 || 被括号包裹的单表查询
                            SQLUtils.addCondition(sqlSelectStatement, SQLBinaryOperator.BooleanAnd,
                                    buildCondition(dbType, fieldValueMap, queryField), false);

                        } else {
                            // 说明使用了子查询
                            if(StringUtils.indexOf(queryField.getFieldName(),'.') != -1){
                                // Outside ALIAS_T only bare column names are visible, so
                                // "o.status" becomes "status"; a name with more than one dot keeps
                                // its full text.
                                String[] fields = queryField.getFieldName().split("\\.");
                                if(fields != null && fields.length == 2 ){
                                    queryField.setFieldName(fields[1]);
                                }
                            }
                            queryFieldNewList.add(queryField);
                        }
                    }
                }


            }

            // When nothing needs wrapping, this block is what gets serialized below, so conditions
            // added in place by addCondition are carried in it; for a union only its first block
            // is taken.
            SQLSelectQueryBlock sqlSelectQueryBlock;
            if (sqlSelectStatement.getSelect().getQuery() instanceof SQLUnionQuery) {
                SQLUnionQuery sqlUnionQuery = (SQLUnionQuery) sqlSelectStatement.getSelect().getQuery();
                sqlSelectQueryBlock = sqlUnionQuery.getFirstQueryBlock();
            } else {
                sqlSelectQueryBlock = (SQLSelectQueryBlock) sqlSelectStatement.getSelect().getQuery();
            }

            // 只要有其中一个去包装外部即可， 外面针对对 where条件处理只处理 queryFieldNewList的筛选， 子查询中的筛选在前面 即完成，
            if (CollUtil.isNotEmpty(queryFieldNewList) || CollUtil.isNotEmpty(queryDTO.getQueryFilter().getQuerySortList())) {
                // 包裹原SQL
                sqlSelectQueryBlock = this.createSelectQueryBlock(dbType);
                // Wraps the original select as "select * from (original) ALIAS_T", so outer
                // filters and sorts address the result columns of the original query.
                sqlSelectQueryBlock.addSelectItem(new SQLSelectItem(new SQLAllColumnExpr()));
                // 表 from
                SQLSubqueryTableSource fromSubQuery = new SQLSubqueryTableSource(sqlSelectStatement.getSelect(), "ALIAS_T");
                sqlSelectQueryBlock.setFrom(fromSubQuery);

                // 构建查询条件
                if (CollUtil.isNotEmpty(queryFieldNewList)) {

                    // 构建动态SQL结构， 具体构建如注释中结构
                    SQLExpr where = null;
                    // The first field's condition goes into where and every later one is ANDed
                    // into orQueryField; the two are then ANDed, so fields A, B and C yield A AND
                    // B AND C in some grouping.
                    SQLExpr orQueryField = null;
                    ListIterator<QueryField> queryFieldIterator = queryFieldNewList.listIterator();
                    while (queryFieldIterator.hasNext()) {
                        QueryField queryField = queryFieldIterator.next();
                        // With sqlExpr still null, SQLUtils.buildCondition just returns the new
                        // condition.
                        SQLExpr sqlExpr = null;
                        sqlExpr = SQLUtils.buildCondition(SQLBinaryOperator.BooleanAnd,
                                buildCondition(dbType, fieldValueMap, queryField),
                                false, (sqlExpr));
                        // After next(), previousIndex() is the index of the element just returned,
                        // so 0 marks the first field.
                        if (queryFieldIterator.previousIndex() == 0) {
                            where = SQLUtils.buildCondition(SQLBinaryOperator.BooleanAnd, sqlExpr, false, where);

                        } else {
                            orQueryField = SQLUtils.buildCondition(SQLBinaryOperator.BooleanAnd, sqlExpr, false, orQueryField);
                        }
                    }
                    if (orQueryField == null) {
                        sqlSelectQueryBlock.setWhere(where);
                    } else {
                        sqlSelectQueryBlock.setWhere(SQLUtils.buildCondition(SQLBinaryOperator.BooleanAnd, orQueryField, false, where));
                    }

                }

                // 排序
                if (!CollUtil.isEmpty(queryDTO.getQueryFilter().getQuerySortList())) {
                    SQLOrderBy orderBy = new SQLOrderBy();
                    for (QuerySort querySort : queryDTO.getQueryFilter().getQuerySortList()) {
                        // The text is parsed back into an ORDER BY item so that only column
                        // references can reach the SQL.
                        String sortSql = querySort.getColumn() + " " + (querySort.getAsc() ? "ASC" : "DESC ");
                        // 排序sql结构构建出来放置到order by中
                        SQLSelectOrderByItem orderByItem = SQLUtils.toOrderByItem(sortSql, dbType);
                        // Only a plain identifier or a dotted chain of identifiers passes, e.g.
                        // "name" or "t.name"; a literal, a function call such as lower(name) or
                        // any other expression throws IllegalArgumentException.
                        if (orderByItem == null || !isColumnReference(orderByItem.getExpr())) {
                            throw new IllegalArgumentException("不支持的排序字段: " + querySort.getColumn());
                        }
                        orderBy.addItem(orderByItem);
                    }
                    sqlSelectQueryBlock.setOrderBy(orderBy);
                }

            }

            // Condition parameters from all fields are merged into one map. Collectors.toMap
            // throws on a duplicate key or a null value, so buildCondition must give each
            // parameter a unique name and a non-null value. Template params added afterwards
            // override condition parameters of the same name.
            Map<String, Object> paramObject = fieldValueMap.values().stream()
                    .flatMap(Collection::stream)
                    .collect(Collectors.toMap(
                            Map.Entry::getKey,
                            Map.Entry::getValue));
            // 模板参数的值（占位符在模板里）
            paramObject.putAll(queryDTO.getQueryFilter().getParams());
            // The block is printed in the dialect of dbType; StaticTextSqlNode only appends that
            // text to the DynamicContext.
            StaticTextSqlNode staticTextSqlNode = new StaticTextSqlNode(SQLUtils.toSQLString(sqlSelectQueryBlock, dbType));

            // 对象参数模式这个参数就原封不动返回 入参
            DynamicContext context = new DynamicContext(sqlSession.getConfiguration(), paramObject);
            staticTextSqlNode.apply(context);

            // 转换占位符
            SqlSourceBuilder sqlSourceParser = new SqlSourceBuilder(sqlSession.getConfiguration());
            // SqlSourceBuilder replaces each #{name} with ? and records one ParameterMapping per
            // placeholder in text order; getBoundSql pairs them with paramObject.
            SqlSource sqlSource = sqlSourceParser.parse(context.getSql(), paramObject.getClass(), context.getBindings());
            return sqlSource.getBoundSql(paramObject);
        } else {
            // 没有条件, 返回原值；模板参数的占位符照样绑定
            Map<String, Object> paramObject = new HashMap<>(queryDTO.getQueryFilter().getParams());
            // Without conditions or sorts the query text is parsed unchanged; only #{...}
            // placeholders it already contains are bound, and the params map is copied into a new
            // HashMap.
            SqlSource sqlSource = new SqlSourceBuilder(sqlSession.getConfiguration()).parse(queryDTO.getQuerySql(), paramObject.getClass(), paramObject);
            return sqlSource.getBoundSql(paramObject);
        }
    }

    /**
     * 判断表达式是否为列引用（字段名或 表名.字段名）
     */
    private boolean isColumnReference(SQLExpr expr) {
        // Recursion walks the owner chain of a property expression, so "a.b.c" is accepted as long
        // as its root is an identifier.
        if (expr instanceof SQLIdentifierExpr) {
            return true;
        }
        if (expr instanceof SQLPropertyExpr) {
            return isColumnReference(((SQLPropertyExpr) expr).getOwner());
        }
        // Any other node, including null, is rejected.
        return false;
    }

    /**
     * 重构sql - 追加额外的查询列，并为无表前缀的查询列补上表别名
     *
     * @param sql 原始sql
     * @return 重构后的sql
     */
    public String rewriteSql(String sql, DbType dbType, String finalTableAliases, String selectItems) {
        // Only the first parsed statement is used, and it must be a select, or the cast fails.
        SQLSelectStatement sqlSelectStatement = (SQLSelectStatement) (SQLUtils.parseStatements(sql, dbType).get(0));
        SQLSelect sqlSelect = sqlSelectStatement.getSelect();
        SQLSelectQueryBlock queryBlock = sqlSelect.getQueryBlock();
        // 追加 table.field 形式的查询列
        if (StrUtil.isNotBlank(selectItems)) {
            // Each item must contain a dot, since items.get(1) is read, e.g.
            // "t.assignee,t.create_time" adds t.assignee and t.create_time.
            List<String> selectItemList = StrUtil.split(selectItems, ",");
            selectItemList.forEach(item -> {
                List<String> items = StrUtil.split(item, ".");
                queryBlock.addSelectItem(new SQLPropertyExpr(items.get(NumberPool.INTEGER_ZERO).toString(), items.get(NumberPool.INTEGER_ONE).toString()));
            });
        }
        // The whole select list is taken out and re-added in its order, so bare identifiers can be
        // swapped for alias-qualified ones while other items such as alias.* or expressions go
        // back unchanged.
        List<SQLSelectItem> sqlSelectItemList = BeanCopierUtils.transformList(queryBlock.getSelectList(), SQLSelectItem.class);
        queryBlock.getSelectList().removeAll(sqlSelectItemList);
        sqlSelectItemList.forEach(selectItem -> {
            if (selectItem.getExpr() instanceof SQLIdentifierExpr) {
                SQLIdentifierExpr sqlIdentifierExpr = (SQLIdentifierExpr) selectItem.getExpr();
                // With alias o, the bare column id becomes o.id. The name comes from the text of
                // the expression's parent when it has one, otherwise from the identifier, and any
                // column alias of the item is not kept.
                queryBlock.addSelectItem(new SQLPropertyExpr(finalTableAliases, ObjectUtil.isNotEmpty(selectItem.getExpr().getParent()) ? selectItem.getExpr().getParent().toString() : sqlIdentifierExpr.getName()));
            } else {
                queryBlock.addSelectItem(selectItem);
            }
        });

        // Only the query is printed, not the full statement, and the result replaces the grid's
        // SQL.
        return SQLUtils.toSQLString(sqlSelectStatement.getSelect().getQuery(), dbType);
    }
    /**
     * 根据数据库类型创建对应的SELECT语句构造器
     *
     * <p>该方法为每种数据库类型创建相应的SELECT查询块，
     * 它确保了不同数据库的SQL语法差异能被正确处理。
     * 主要功能包括：
     * 1. 为MySQL创建MySqlSelectQueryBlock
     * 2. 为Oracle创建OracleSelectQueryBlock
     * 3. 为PostgreSQL创建PGSelectQueryBlock
     * 4. 为SQL Server创建SQLServerSelectQueryBlock
     * 5. 为DB2创建DB2SelectQueryBlock
     * 6. 为Odps创建OdpsSelectQueryBlock
     * 7. 对于其他数据库类型，创建通用的SQLSelectQueryBlock</p>
     *
     * @param dbType 数据库类型
     * @return 对应数据库类型的SELECT语句构造器
     */
    private SQLSelectQueryBlock createSelectQueryBlock(DbType dbType) {
        // A null type falls back to the generic block built for DbType.other.
        if (dbType == null) {
            dbType = DbType.other;
        }
        // A dialect-specific block makes the outer wrapper print in that database's syntax when it
        // is turned into text.
        switch (dbType) {
            case mysql:
            case mariadb:
            case ads:
                return new MySqlSelectQueryBlock();
            case oracle:
                return new OracleSelectQueryBlock();
            case postgresql:
                return new PGSelectQueryBlock();
            case sqlserver:
            case jtds:
                return new SQLServerSelectQueryBlock();
            case db2:
                return new DB2SelectQueryBlock();
            case odps:
                return new OdpsSelectQueryBlock();
            default:
                return new SQLSelectQueryBlock(dbType);
        }
    }

    /**
     * The connection comes from DataSourceUtils, so it is the transaction-bound one when a
     * transaction is active, and the finally block always hands it back.
     */
    private String getJdbcUrl(DataSource dataSource) {
        Connection connection = null;
        String jdbcUrl;
        try {
            connection = DataSourceUtils.getConnection(dataSource);
            jdbcUrl = connection.getMetaData().getURL();
        } catch (SQLException e) {
            // The checked SQLException is rethrown as a runtime exception.
            throw ExceptionUtil.wrapRuntime(e);
        } finally {
            DataSourceUtils.releaseConnection(connection, dataSource);
        }
        return jdbcUrl;
    }

    /**
     * 创建参数设置器
     * <pre>
     *     需注意 参数处理 所有 import org.apache.ibatis 包下的
     * </pre>
     *
     * @param boundSql 查询语句
     * @return 参数设置器
     */
    private PreparedStatementSetter createParameterSetter(BoundSql boundSql) {
        // Parameters are bound by position from 1 in ParameterMapping order, which is the order of
        // the ? marks produced by SqlSourceBuilder.
        return ps -> {
            if (CollUtil.isNotEmpty(boundSql.getParameterMappings())) {
                int parameterIndex = 1;
                // Both branches of buildBoundSql pass a Map as the parameter object, which this
                // cast requires.
                Map<String, Object> parameterObject = (Map<String, Object>) boundSql.getParameterObject();
                for (ParameterMapping parameterMapping : boundSql.getParameterMappings()) {
                    Object value = parameterObject.get(parameterMapping.getProperty());
                    // The type handler is picked from the value's runtime class, so every bound
                    // value must be non-null and of a type that has a registered handler.
                    TypeHandler typeHandler = sqlSession.getConfiguration().getTypeHandlerRegistry().getTypeHandler(value.getClass());
                    typeHandler.setParameter(ps, parameterIndex++, value, parameterMapping.getJdbcType());
                }
            }
        };
    }

    /**
     * 构建条件表达式
     *
     * <p>该方法根据提供的字段信息构建SQL条件表达式。
     * 主要功能包括：
     * 1. 处理IN条件（NOT_IN、IN）的特殊情况
     * 2. 为参数生成唯一名称
     * 3. 构建最终的SQL表达式
     * 4. 处理条件值的特殊格式</p>
     *
     * @param dbType 数据库类型
     * @param fieldValueMap 字段名和值的映射
     * @param queryField 查询字段
     * @return 构建的SQL条件表达式
     */
    private SQLExpr buildCondition(DbType dbType, Map<String, List<Map.Entry<String, Object>>> fieldValueMap, QueryField queryField) {
        // The entry list is keyed by the original field name and shared across all calls within
        // one buildBoundSql, which is how repeated fields are detected.
        List<Map.Entry<String, Object>> values = fieldValueMap.computeIfAbsent(queryField.getFieldName(), v -> new ArrayList<>());
        String sql = queryField.getSql().toString();
        String fieldName = queryField.getFieldName().replace('.', '_');
        // A repeated field gets a numbered placeholder. For a second "age" condition one entry
        // exists, so #{age} in the field's SQL becomes #{age0} and the value is stored under age0.
        // Because IN conditions add one entry per value, the suffix follows the entry count, not
        // the number of conditions.
        if (CollUtil.isNotEmpty(values)) {
            // 相同字段名判断需要更换参数名
            String replacement = fieldName + (values.size() - 1);
            sql = sql.replace(String.format("#{%s}", fieldName), String.format("#{%s}", replacement));
            fieldName = replacement.replaceAll("_*$", "");
        }

        // Each IN or NOT IN value gets its own parameter. For "status" and inValue "'A','B'" the
        // result is the field name, the condition text and (#{status_0},#{status_1}), bound to A
        // and B with single quotes removed.
        if (ConditionType.IN.equals(queryField.getCondition()) || ConditionType.NOT_IN.equals(queryField.getCondition())) {
            // IN 语法需要特殊处理： 每个值单独生成以索引为后缀的参数
            StringBuilder append = new StringBuilder("(");
            int valueCount = 0;
            for (String value : StringUtils.split(queryField.getInValue(), ',')) {
                String valueItemName = fieldName + '_' + (valueCount++);
                // 参数用索引分割
                append.append("#{").append(valueItemName).append("}");
                append.append(",");
                values.add(Pair.of(valueItemName, value.replaceAll("'","")));
            }
            // Drops the trailing comma left by the loop before the list is closed.
            append.deleteCharAt(append.length() - 1);
            append.append(")");
            sql = String.format("%s %s %s", queryField.getFieldName(), queryField.getCondition().condition(), append);
        } else {
            // Any other condition binds the raw inValue once under fieldName, matching the
            // placeholder in the field's own SQL.
            values.add(Pair.of(fieldName, queryField.getInValue()));
        }
        // The condition text is parsed in the current dialect, so it must be a valid expression
        // there.
        return SQLUtils.toSQLExpr(sql, dbType);
    }

    /**
     * 根据数据库类型转换为对应的DbType
     *
     * <p>该方法根据传入的数据库类型（AbDbType）转换为相应的DbType。
     * 主要功能包括：
     * 1. 判断数据库类型是否为MySQL
     * 2. 判断数据库类型是否为Oracle或DM
     * 3. 判断数据库类型是否为SQL Server
     * 4. 判断数据库类型是否为Kingbase或PostgreSQL
     * 5. 对于其他数据库类型，抛出异常</p>
     *
     * @param abDbType 数据库类型
     * @return 对应的DbType
     */
    private DbType toDbType(AbDbType abDbType) {
        DbType dbType;
        // DM is handled with the Oracle dialect and Kingbase with the PostgreSQL dialect; any
        // other type throws IllegalArgumentException.
        if (abDbType.equals(AbDbType.MYSQL)) {
            dbType = DbType.mysql;
        } else if (abDbType.equalsAny(AbDbType.ORACLE, AbDbType.DM)) {
            dbType = DbType.oracle;
        } else if (abDbType.equals(AbDbType.SQLSERVER)) {
            dbType = DbType.sqlserver;
        } else if (abDbType.equalsAny(AbDbType.KINGBASE, AbDbType.POSTGRESQL)) {
            dbType = DbType.postgresql;
        } else {
            throw new IllegalArgumentException("不支持数据库类型: " + abDbType.getDesc());
        }
        return dbType;
    }

    /**
     * 解析查询字段
     *
     * @param custGrid 自定义列表
     * @return List<SqlFieldsVO>
     */
    @Override
    public List<SqlFieldsVO> listFields(BizCustGrid custGrid) {
        // The stored SQL is rendered with an empty model before it is run.
        String sql = freemarkerEngine.parseByString(custGrid.getSqlContent(), MapUtil.newHashMap());
        DbType dbType = toDbType(AbDbType.currentDbType());
        // 这里查询为了兼容所有数据库类型  不是很好的方案 但是当前方案可以很快兼容所有已知数据库类型
        SqlRowSetMetaData sqlRowSetMetaData = this.jdbcTemplate.queryForRowSet(sql).getMetaData();
        // The query above is executed in full against the database only to read its result set
        // metadata.
        List<SqlFieldsVO> sqlFieldList = new ArrayList<>(sqlRowSetMetaData.getColumnCount() + 1);
        // 初始化解析字段
        for (int columnIndex = 1; columnIndex <= sqlRowSetMetaData.getColumnCount(); columnIndex++) {
            // name holds the underlying column name and fieldName the column label, which reflects
            // any alias in the SQL.
            String columnName = sqlRowSetMetaData.getColumnName(columnIndex);
            SqlFieldsVO sqlFieldsVO = new SqlFieldsVO();
            sqlFieldsVO.setName(columnName);
            sqlFieldsVO.setFieldName(sqlRowSetMetaData.getColumnLabel(columnIndex));
            // 默认使用字段名
            sqlFieldsVO.setFieldDesc(sqlFieldsVO.getName());
            sqlFieldsVO.setTableName(sqlRowSetMetaData.getTableName(columnIndex));
            // The type name is lowercased before DbTypeMapper maps it to a standard type.
            sqlFieldsVO.setDataType(sqlRowSetMetaData.getColumnTypeName(columnIndex).toLowerCase());
            // sn 设置
            sqlFieldsVO.setSn(columnIndex);
            sqlFieldsVO.setAlign("c");
            sqlFieldsVO.setExportAble(NumberPool.BOOLEAN_TRUE);
            sqlFieldsVO.setAddAble(NumberPool.BOOLEAN_TRUE);
            sqlFieldsVO.setEditAble(NumberPool.BOOLEAN_TRUE);
            sqlFieldsVO.setImportAble(NumberPool.BOOLEAN_TRUE);
            sqlFieldsVO.setSearchAble(NumberPool.BOOLEAN_TRUE);
            sqlFieldsVO.setHidden(NumberPool.BOOLEAN_FALSE);
            // 默认为text_input
            sqlFieldsVO.setControlType("text_input");
            // 初始化时  设置默认dateFormat
            sqlFieldsVO.setDateFormat("");
            // Date and datetime columns become date pickers with their patterns. Number columns
            // become decimal controls and keep the ChartValueFormatter default format JSON, filled
            // with 0, in the dateFormat slot. Every other type keeps text_input with an empty
            // format.
            switch (DbTypeMapper.toStandardType(sqlFieldsVO.getDataType())) {
                case "date":
                    // 日期选择器 - 日期
                    sqlFieldsVO.setControlType("date_picker");
                    sqlFieldsVO.setDateFormat("yyyy-MM-dd");
                    break;
                case "datetime":
                    // 日期选择器 - 日期时间
                    sqlFieldsVO.setControlType("date_picker");
                    sqlFieldsVO.setDateFormat("yyyy-MM-dd HH:mm:ss");
                    break;
                case "number":
                    sqlFieldsVO.setControlType("decimal");
                    sqlFieldsVO.setDateFormat(String.format(ChartValueFormatter.DEFAULT_FORMAT_JSON, 0));
                    break;
            }
            sqlFieldList.add(sqlFieldsVO);
        }

        // SqlFieldResolver completes the fields using dbOperator, the dialect and the rendered
        // SQL, and its result is returned as is.
        return new SqlFieldResolver(sqlFieldList, dbOperator, dbType, sql).resolveFields();
    }
}
