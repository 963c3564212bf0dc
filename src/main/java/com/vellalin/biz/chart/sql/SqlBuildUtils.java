/*
 * Builds the SQL for configurable grid and chart views from a stored SQL template, the view's
 * configured conditions and the values sent by the front end. buildSqlConstructFromView maps field
 * names to table-qualified columns and calls buildSqlConstruct. That method merges front-end
 * values with configured conditions through fillQueryParams, then turns them into where fragments
 * through buildWhereClause and buildConditionSql. It renders the template through the freemarker
 * engine and splices the where, group by and order by parts back into the parsed statement.
 * Condition values are not inlined: bindValue stores each one in a shared params map under a
 * generated name and writes a ":name" placeholder, so the order of binding decides the names. The
 * remaining helpers wrap the result for paging or sums, resolve default values, undo placeholder
 * escaping and format JSON output.
 */
package com.vellalin.biz.chart.sql;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.freemark.IFreemarkerEngine;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.common.utils.UserContextUtils;
import com.vellalin.biz.chart.constant.BizChartCodes;
import com.vellalin.biz.chart.entity.BizCustGridField;
import com.vellalin.biz.chart.entity.vo.BizCustGridFieldVO;
import com.vellalin.biz.chart.entity.vo.BizCustGridVO;
import com.vellalin.biz.chart.entity.vo.SqlConditionVO;
import com.vellalin.biz.chart.entity.vo.SqlConstructVO;
import com.vellalin.biz.chart.entity.vo.SqlSearchVO;
import com.vellalin.biz.chart.entity.vo.SqlViewVO;
import com.vellalin.biz.chart.enums.VariableTypeEnum;
import com.vellalin.biz.chart.service.dto.SqlViewDTO;
import com.vellalin.org.api.model.IGroup;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.statement.select.OrderByElement;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * SQL拼接，通用类
 */
public class SqlBuildUtils {

    protected static Logger logger = LoggerFactory.getLogger(SqlBuildUtils.class);

    /** Prefix of the names of the bound condition values in the params map. */
    private static final String PARAM_PREFIX = "_qf";

    /** Prefix of the names of the bound freemarker parameter values, on sql_ and list_ alike. */
    public static final String FREEMARKER_PARAM_PREFIX = "_fm_";

    /**
     * 构建汇总语句
     *
     * @param sumSqlColumn  汇总列，多个以逗号分割
     * @param realSqlColumn 原生sql语句字段
     * @param sql           SQL语句
     */
    public static String buildSumSql(String sumSqlColumn, String realSqlColumn, String sql) {
        if (StringUtils.isEmpty(sumSqlColumn)) {
            return "";
        }
        //SQL语句拆分出对应的列名，数组赋值
        String[] realSqlColumnArr = realSqlColumn.split(", ");
        // The column list is split on ", ", which matches the text buildSqlViewColumns produces: "
        // `a`, `b`" becomes " `a`" and "`b`". The query is then wrapped as a subquery aliased B,
        // so the sum expressions can use those column names.
        sql = CountSqlUtil.fixColumnAlias(sql, realSqlColumnArr);
        //拼接出求和语句
        //select SUM(code) from (sql) B
        return "select " + sumSqlColumn + " from (" + sql + ") B ";
    }

    /**
     * 构建获取数据语句
     * @param realSqlColumn 原生sql语句字段
     * @param sql 拼接后的SQL语句
     * @param curPage 当前页
     * @param pageSize 每页显示多少条数据
     */
    public static String buildPageSql(String realSqlColumn, String sql, int curPage, int pageSize) {

        //如果前端传入的当前页小于等于0，则后台自动设置为1
        if (curPage <= 0) {
            curPage = 1;
        }
        //计算分页查询获取数据sql limit偏移量，
        //例如第一页limit 0,10  第二页  limit 10,10
        int offset = (curPage - 1) * pageSize;
        //拼接limit分页查询语句
        String limit = " limit " + offset + "," + pageSize;
        //最终获取数据的sql语句
        String dataSql = sql + limit;

        //SQL语句拆分出对应的列名，数组赋值
        String[] realSqlColumnArr = realSqlColumn.split(", ");
        //替换掉sql语句中如果有count(*)或者1字段的别名起为对应的字段名，否则通过count(*)或者1字段配置的获取数据sql语句获取的数据导致字段全变为1
        dataSql = CountSqlUtil.fixColumnAlias(dataSql, realSqlColumnArr);

        // pageSize is not checked, so page 3 with size 20 gives " limit 40,20" appended to the
        // statement before the aliases are fixed.
        return dataSql;
    }

    /**
     * 拼装sql语句
     */
    public static SqlConstructVO buildSqlConstructFromView(BizCustGridVO view, SqlViewDTO sqlViewDTO) {
        String sql = view.getSqlContent();
        // Tabs are removed from the template before it is rendered or parsed.
        sql = sql.replace("\t", "");
        Map<String, String> sqlFieldTableAndNameMap = MapUtil.newHashMap();
        List<BizCustGridFieldVO> fieldsList = view.getFieldsList();
        for (BizCustGridField fieldVO : fieldsList) {
            String name = fieldVO.getName();
            String tableAlias = fieldVO.getTableAlias();

            if (StrUtil.isNotEmpty(tableAlias)) {
                name = tableAlias + "." + name;
            }

            // Maps each field's fieldName to the column used in SQL. Alias t1 and name amount give
            // "t1.amount"; with no alias it is the bare name. Duplicate fieldNames keep the last
            // field's value. The map's keys are what buildSqlConstruct accepts for sorting and
            // what buildWhereClause accepts as non-custom condition names.
            sqlFieldTableAndNameMap.put(fieldVO.getFieldName(), name);
        }

        List<SqlConditionVO> conditionsList = CollUtil.newArrayList();
        // A blank conditions string leaves an empty list, so only front-end values reach
        // fillQueryParams.
        if (StrUtil.isNotBlank(view.getConditions())) {
            conditionsList = JsonUtils.parseArray(view.getConditions(), SqlConditionVO.class);
        }

        SqlConstructVO sqlConstructVO = buildSqlConstruct(sql, sqlViewDTO, conditionsList, view.getLeftTree(), view.getAppConf(), sqlFieldTableAndNameMap);
        // The data source key travels with the built statement so the caller can choose where to
        // run it.
        sqlConstructVO.setDsAlias(view.getDsKey());

        return sqlConstructVO;
    }

    /**
     * 构建SQL语句，where,排序规则等
     *
     * @param sql           要拼接的SQL语句
     * @param sqlViewDTO    自定义表单查询条件
     * @param conditions    配置的获取数据的where条件
     * @param leftTree      大纲字段和子列表关联字段
     * @param appConf       视图配置JSON
     * @param  sqlFieldTableAndNameMap sql字段和表名，别名数据
     * @return SqlConstructVO
     */
    public static SqlConstructVO buildSqlConstruct(String sql, SqlViewDTO sqlViewDTO, List<SqlConditionVO> conditions, String leftTree, String appConf, Map<String, String> sqlFieldTableAndNameMap) {
        String orderBy = "";
        String where = "";
        String viewWhere = "";
        String groupBy = "";
        // pureSql keeps the template as it was passed in, before user variables are replaced and
        // before freemarker rendering; it is returned beside the finished sql.
        String pureSql = sql;
        //如果虚拟表的查询条件存在,则追加conditions
        if (ObjectUtil.isNotEmpty(sqlViewDTO)) {
            //当sqlViewDTO.getQueryData()代表前端实时参数，并不代表所有参数，没有时也要补上配置的条件
            sqlViewDTO = fillQueryParams(sqlViewDTO, conditions);
            // fillQueryParams fills and returns the same DTO, so its query data and freemarker
            // parameters are merged from here on.
            orderBy = sqlViewDTO.getOrderBy();
            //组装orderBy，前台页面排序规则：只排列表的字段，方向只取asc、desc，其余的丢掉
            if(StrUtil.isNotEmpty(orderBy)){
                //组装排序SQL
                String[] orderByArr = orderBy.split(",");
                orderBy = " order by ";
                for(String order : orderByArr){
                    String[] columnAndDirection = order.split("#");
                    // An entry is kept only if it has exactly "column#direction", the column is a
                    // key of the field map and the direction is asc or desc in any case. The map
                    // key itself is written, not the mapped table-qualified name.
                    if(columnAndDirection != null && columnAndDirection.length==2 && sqlFieldTableAndNameMap.containsKey(columnAndDirection[0]) && StrUtil.equalsAnyIgnoreCase(columnAndDirection[1], "asc", "desc")){
                        orderBy += columnAndDirection[0] + " " + columnAndDirection[1] + ",";
                    }
                }
                // Example: "amount#desc,bad#up,name#sideways" gives " order by amount desc"; if no
                // entry passes, the whole order by becomes "".
                orderBy = orderBy.endsWith(",") ? orderBy.substring(0,orderBy.length()-1) : "";
            }

        } else {
            // Even without a DTO, configured conditions still run through fillQueryParams, so init
            // conditions and default values still apply and required conditions can still throw.
            sqlViewDTO = fillQueryParams(new SqlViewDTO(), conditions);
        }
        //开始拼接where语句
        SqlConstructVO sqlConstructVO = SqlBuildUtils.buildWhereClause(sqlViewDTO,sqlFieldTableAndNameMap);
        sqlConstructVO.setFreemarkerParams(sqlViewDTO.getFreemarkerParams());
        // The template is rendered before it is parsed below: each freemarker parameter under its own
        // name, as list_ gives it, and under freemarkerParams, beside the query values.
        Map<String, Object> paramsMap = sqlConstructVO.getParamsMap();
        if (sqlViewDTO.getFreemarkerParams() != null) {
            paramsMap.putAll(sqlViewDTO.getFreemarkerParams());
            // The same map that holds the bound condition values is the model for rendering; each
            // freemarker parameter is also available by its own name.
            paramsMap.put("freemarkerParams", sqlViewDTO.getFreemarkerParams());
        }
        // The ${currentUserId}-style tokens are replaced first, so the template engine receives
        // them as literal values. A freemarker parameter whose value came from the front end
        // renders as a ":_fm_name" placeholder, and its value sits in the same map.
        sql = SpringUtil.getBean(IFreemarkerEngine.class).parseByString(replaceUserVariables(sql), paramsMap);
        where = sqlConstructVO.getWhere();
        viewWhere = sqlConstructVO.getViewWhere();
        //SQL语句本身没有where时，补上where 1=1
        boolean hasWhereExp = CountSqlUtil.hasWhere(sql);
        // When the rendered SQL already has a where, the fragments, which each begin with their
        // and/or connector, are appended after the existing conditions. Otherwise "where 1=1"
        // gives that first connector something to follow.
        if (hasWhereExp || StrUtil.isEmpty(where)) {
        } else {
            where = " where 1=1 " + where;
            viewWhere = " where 1=1 " + viewWhere;
        }
        //排序规则
        orderBy = StringUtils.defaultString(orderBy);
        //分组规则，sql里面本身会自动处理分组
        groupBy = StringUtils.defaultString(groupBy);

        sqlConstructVO.setPureSql(pureSql);
        sqlConstructVO.setGroupBy(groupBy);
        sqlConstructVO.setOrderBy(orderBy);
        sqlConstructVO.setWhere(where);
        sqlConstructVO.setViewWhere(viewWhere);
        sqlConstructVO.setQueryData(sqlViewDTO.getQueryData());
        //没查询条件直接返回
        if (StrUtil.isEmpty(where)) {
            //去掉可能出现的分号
            sql = sql.replaceAll(";", "");
            sqlConstructVO.setSql(sql + groupBy + orderBy);
            return sqlConstructVO;
        }
        List<Expression> groupByExp = CountSqlUtil.getGroupByExpressions(sql);
        Expression having = CountSqlUtil.getHaving(sql);
        if (!CollectionUtils.isEmpty(groupByExp)) {
            // The template's group by and having are taken out before the where is appended, so
            // the new conditions land before them instead of after.
            sql = CountSqlUtil.removeGroupBy(sql);
        }
        List<OrderByElement> orderByExp = CountSqlUtil.getOrderByElements(sql);
        if (!CollectionUtils.isEmpty(orderByExp)) {
            sql = CountSqlUtil.removeOrderBy(sql);
        }
        //拼装sql语句
        sql = sql + where + groupBy + orderBy;

        if (StrUtil.isNotEmpty(groupBy)) {
            groupByExp.addAll(CountSqlUtil.getGroupByExpressions(sql));
            sql = CountSqlUtil.removeGroupBy(sql);
        }
        if (StrUtil.isNotEmpty(orderBy)) {
            // The order by just appended is parsed back out and added after the template's own
            // elements. Template ordering therefore comes first and front-end ordering second when
            // both are re-appended below.
            orderByExp.addAll(CountSqlUtil.getOrderByElements(sql));
            sql = CountSqlUtil.removeOrderBy(sql);
        }
        // appendGroupBy receives the having parsed from the rendered template, so the having stays
        // attached to the group by.
        sql = CountSqlUtil.appendGroupBy(sql, groupByExp, having);
        sql = CountSqlUtil.appendOrderBy(sql, orderByExp);
        sqlConstructVO.setSql(sql);

        return sqlConstructVO;
    }

    /**
     * 查询数据，参数数据格式化转换LIST<queryData> [{"name": "","con":"",val:""}]
     * 合并前端传入的实时参数和配置的预设参数
     * @param sqlViewDTO 自定义表单和视图的查询参数
     * @param conditions 视图配置的获取数据的where条件
     */
    public static SqlViewDTO fillQueryParams(SqlViewDTO sqlViewDTO, List<SqlConditionVO> conditions) {
        if (sqlViewDTO.getQueryData() == null) {
            // A null list is replaced so that the loops and the adds below can work on the DTO's
            // own list.
            sqlViewDTO.setQueryData(new ArrayList<>());
        }
        //queryData对象数据集JO，主键为name，值为val
        Map<String, Object> queryDataJo = MapUtil.newHashMap();

        //查询条件中是分组条件
        Map<String, Object> groupByJo = MapUtil.newHashMap();
        // queryData is the DTO's list itself, not a copy, so every add and remove below changes
        // what the DTO returns.
        List<SqlSearchVO> queryData = sqlViewDTO.getQueryData();
        //处理前台传入的参数
        for (SqlSearchVO query : sqlViewDTO.getQueryData()) {
            // isGroup must be non-null here because it is unboxed; an entry flagged as a group
            // goes only to groupByJo and is removed from the list later.
            if (NumberUtil.equals(query.getIsGroup().intValue(), NumberPool.BOOLEAN_TRUE.intValue())) {
                groupByJo.put(query.getName(), query.getVal());
            } else {
                queryDataJo.put(query.getName(), query.getVal());
                //前端传入的数据，找到前台所有传入的数据加入是否是开发人员定义的自定义参数并设置
                for (SqlConditionVO conditionObj : conditions) {
                    if (StrUtil.equals(conditionObj.getName(), query.getName())) {
                        //是否是开发人员定义的自定义参数
                        query.setIsCustomer(conditionObj.getIsCustomer());
                        query.setTableName(conditionObj.getTableName());
                        break;
                    }
                }
            }
        }
        //freemarker格式化变量集,例如${limit}
        Map<String, Object> freemarkerParams = MapUtil.newHashMap();
        if (!CollectionUtils.isEmpty(conditions)) {
            //处理配置的where条件
            for (SqlConditionVO conditionObj : conditions) {
                if (StrUtil.equals(conditionObj.getParamType(), VariableTypeEnum.FREEMARKER_PARAMS.getType())) {
                    String key = conditionObj.getName() + conditionObj.getCntype();
                    freemarkerParams.put(key, conditionObj.getFieldDesc());
                    // A freemarker-type condition is registered under both name+operator and plain
                    // name, with its fieldDesc as the value the template sees. Example: name
                    // "limit", cntype "=" gives keys "limit=" and "limit".
                    freemarkerParams.put(conditionObj.getName(), conditionObj.getFieldDesc());
                }
            }
        }
        for (Iterator<SqlSearchVO> iterator = sqlViewDTO.getQueryData().iterator(); iterator.hasNext(); ) {

            SqlSearchVO query = iterator.next();
            if (NumberUtil.equals(query.getIsGroup().intValue(), NumberPool.BOOLEAN_TRUE.intValue())) {
                // Group entries are removed from the list that is turned into the where clause.
                iterator.remove();
            }
            String key = query.getName() + query.getCon();
            if (freemarkerParams.containsKey(key)) {
                //前台传入的值以参数绑定：模板里写入命名参数占位符，值放在占位符的名字下
                String paramName = FREEMARKER_PARAM_PREFIX + query.getName();
                freemarkerParams.put(paramName, query.getVal());
                freemarkerParams.put(key, ":" + paramName);
                // Example: front-end {name "limit", con "=", val "10"} gives _fm_limit → "10", and
                // "limit=" and "limit" → ":_fm_limit". So ${limit} renders as a bound placeholder,
                // and the entry is removed so that it adds no where condition.
                freemarkerParams.put(query.getName(), ":" + paramName);
                iterator.remove();
            }
        }
        sqlViewDTO.setFreemarkerParams(freemarkerParams);
        //当配置的查询条件不为空时进入if
        if (!CollectionUtils.isEmpty(conditions)) {
            for (SqlConditionVO condition : conditions) {
                String name = condition.getName();
                String desc = condition.getFieldDesc();
                String cntype = condition.getCntype();
                String json = condition.getFormatConf();
                //初始化条件，空值判断条件也按初始化条件处理
                boolean isInit = condition.getInit() == 1 || CollUtil.newArrayList("is null", "not null").contains(cntype);
                SqlSearchVO searchVO = new SqlSearchVO();
                searchVO.setName(name);
                searchVO.setCon(cntype);
                String val = condition.getVal();
                if(StrUtil.isNotEmpty(val)) {
                    // Placeholders are restored before the JSON escapes are undone. This means a
                    // backslash restored from "#-#-#" is then removed unless it is part of \n or
                    // \t.
                    val = SqlBuildUtils.restoreJsonEscapes(SqlBuildUtils.restorePlaceholders(val));
                }
                //前台输入的值先存入，如果存在并且不是初始化字段就用前台输入的值
                if (queryDataJo.containsKey(name) && !isInit) {
                    // A front-end value replaces the configured one only for non-init conditions;
                    // a null front-end value becomes null.
                    val = StrUtil.toStringOrNull(queryDataJo.get(name));
                }
                //处理默认值（动态将默认值存入查询值中）
                String dfDataType = condition.getDfDataType();
                if (dfDataType != null) {
                    Map<String, String> dfValJo = MapUtil.newHashMap();
                    dfValJo.put("type" ,dfDataType);
                    dfValJo.put("sdType" ,"2");
                    dfValJo.put("val", StrUtil.isEmpty(val) ? json : val);
                    // When a default type is set, the value or, if that is empty, formatConf goes
                    // to resolveDefaultValue. Example: type "2", empty value, formatConf
                    // "yyyy-MM-dd" gives today's date in that format.
                    val = SqlBuildUtils.resolveDefaultValue(dfValJo);
                }
                searchVO.setVal(val);
                searchVO.setBracket(condition.getBracket());
                searchVO.setAndOr(condition.getAndOr());
                searchVO.setIsCustomer(condition.getIsCustomer());
                //如果前台传入的条件中无此字段
                if (!queryDataJo.containsKey(name)) {
                    //有传入值或者是初始的值则str为初始化值传入
                    if (StrUtil.isNotEmpty(val) || isInit) {
                        queryData.add(searchVO);
                        // A condition the front end did not send is added only if it has a value
                        // or is init, and it is recorded in queryDataJo so the required check
                        // below passes.
                        queryDataJo.put(name, val);
                    }
                } else {//表示前台传入了这个参数
                    //如果传入空上 并且不是初始化也就是要输入的条件则删除这个条件
                    if (!(StrUtil.isEmpty(val) && !isInit)) continue;
                    //删除本次变量
                    for (SqlSearchVO query : queryData) {
                        if (StrUtil.equals(query.getName(), name)) {
                            queryData.remove(query);
                            // Only the first entry with the name is removed, and the break ends
                            // the loop right after the removal, before the iterator moves on.
                            break;
                        }
                    }
                }
                //必填条件未传值时报错
                if (!isInit && NumberUtil.equals(condition.getIsMust().intValue(), NumberPool.BOOLEAN_TRUE.intValue())
                        && !queryDataJo.containsKey(name)) {
                    throw new BusinessMessage(BizChartCodes.PARAM_IS_EMPTY.formatDefaultMessage(desc));
                }
            }
        }
        sqlViewDTO.setQueryData(queryData);

        return sqlViewDTO;
    }

    /**
     * 将Json串的转义符恢复回来
     */
    public static String restoreJsonEscapes(String json) {
        if (StringUtils.isEmpty(json)) {
            return "";
        }
        //"{、}" => {、}、"[、]"、 => [、]
        json = json.replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}").replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]");
        //\n、\t、\ => 恢复
        json = json.replaceAll("\\\\n", "#n#n#n#").replaceAll("\\\\t", "#t#t#t#");
        json = json.replaceAll("\\\\", "");
        // Escaped \n and \t are parked behind marker text so that the removal of every other
        // backslash leaves them intact, then they are put back as backslash-n and backslash-t.
        json = json.replaceAll("#n#n#n#", "\\\\n").replaceAll("#t#t#t#", "\\\\t");

        return json;
    }

    /**
     * 从数据模型的默认值中解析默认的值
     *
     * @param dfVal 默认值属性
     */
    public static String resolveDefaultValue(Map<String, String> dfVal) {
        String val = "";
        //默认值类型
        String dfType = dfVal.get("type");
        String dfV = "";
        if (dfVal.containsKey("val")) {
            dfV = dfVal.get("val");
        }
        // dfType must be non-null, since a switch on a null String throws NullPointerException;
        // unknown types leave the result "".
        switch (dfType) {
            //固定设置当前系统变量
            case "1":
                // One Date serves all the tokens, so curDate, curTime and curDateTime describe the
                // same instant.
                Date nowDateTime = new Date();
                dfV = dfV.replaceAll("\\$\\{currentUserId\\}", StringUtils.defaultString(UserContextUtils.getUserId()));
                dfV = dfV.replaceAll("\\$\\{currentUserName\\}", StringUtils.defaultString(UserContextUtils.getUserName()));
                dfV = dfV.replaceAll("\\$\\{curDate\\}", DateFormatUtils.ISO_8601_EXTENDED_DATE_FORMAT.format(nowDateTime));
                dfV = dfV.replaceAll("\\$\\{curTime\\}", DateFormatUtils.ISO_8601_EXTENDED_TIME_FORMAT.format(nowDateTime));
                dfV = dfV.replaceAll("\\$\\{curDateTime\\}", DateFormatUtils.format(nowDateTime, "yyyy-MM-dd HH:mm:ss"));
                val = dfV;
                break;
            case "2":

                //获取前台的格式配置
                String dateFormat = StrUtil.isNotEmpty(dfV) ? dfV : "yyyy-MM-dd HH:mm:ss";
                val = DateFormatUtils.format(new Date(), dateFormat);
                break;
            case "3":
                val = StringUtils.defaultString(UserContextUtils.getUserId());
                break;
            case "4":
                val = UserContextUtils.getUserName();
                break;
            case "5":
                val = UserContextUtils.getUserName();
                break;
            case "6":
                //获取随机数字，默认0-1000
                int minInt = 0;
                int maxInt = 1000;
                if (!StrUtil.isEmpty(dfV)) {
                    if (dfV.indexOf(",") > 0) {
                        String[] split = dfV.split(",");
                        minInt = Integer.parseInt(split[0]);
                        maxInt = Integer.parseInt(split[1]);
                    } else {
                        maxInt = Integer.parseInt(dfV);
                    }
                }
                // The upper bound is exclusive: "10,20" gives 10 to 19, "50" gives 0 to 49, and an
                // empty value gives 0 to 999. A value that is not a number makes parseInt throw.
                val = RandomUtils.nextInt(minInt, maxInt) + "";
                break;
            case "7":
                val = UserContextUtils.getGroupId();
                break;
            case "8":
                Optional<IGroup> currentGroup = UserContextUtils.getGroup();
                // An absent group gives "".
                if (currentGroup != null) {
                    val = currentGroup.map(IGroup::getGroupName).orElse("");
                } else {
                    val = "";
                }
                break;
            case "12":
                // The literal token text is returned unchanged, for later substitution.
                val = "${mainTableId}";
                break;
            //获取当前环境活跃值
            case "15":
                val = SpringUtil.getActiveProfile();
                break;
            default:
                break;
        }
        return val;
    }

    /**
     * 恢复替换字符占位符为单引号、双引号和反斜杠
     */
    public static String restorePlaceholders(String str) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        // The three marker sequences become a single quote, a double quote and one backslash.
        str = str.replaceAll("#___#", "'").replaceAll("#_#_#", "\"").replaceAll("#-#-#", "\\\\");

        return str;
    }

    /**
     * 将${}中的用户、时间及环境变量替换
     */
    public static String replaceUserVariables(String sql) {
        // These tokens are replaced in the SQL text itself, unlike the bound condition values, and
        // the same instant is used for all three date tokens.
        sql = sql.replaceAll("\\$\\{currentUserId\\}", StringUtils.defaultString(UserContextUtils.getUserId()));
        sql = sql.replaceAll("\\$\\{currentUserName\\}", StringUtils.defaultString(UserContextUtils.getUserName()));
        sql = sql.replaceAll("\\$\\{currentOrgId\\}", StringUtils.defaultString(UserContextUtils.getGroupId()));
        sql = sql.replaceAll("\\$\\{currentOrgName\\}", StringUtils.defaultString(UserContextUtils.getGroup().map(IGroup::getGroupName).orElse("")));
        Date nowDateTime = new Date();
        sql = sql.replaceAll("\\$\\{curDate\\}", DateFormatUtils.ISO_8601_EXTENDED_DATE_FORMAT.format(nowDateTime));
        sql = sql.replaceAll("\\$\\{curTime\\}", DateFormatUtils.ISO_8601_EXTENDED_TIME_FORMAT.format(nowDateTime));
        sql = sql.replaceAll("\\$\\{curDateTime\\}", DateFormatUtils.format(nowDateTime, "yyyy-MM-dd HH:mm:ss"));
        //替换当前环境
        sql = sql.replaceAll("\\$\\{env\\}", SpringUtil.getActiveProfile());

        // If the whole text is "null" in any case, the result is null rather than the string.
        if (sql.equalsIgnoreCase("null")) {
            return null;
        }
        return sql;
    }

    /**
     * 构建where条件
     *
     * @param sqlViewDTO              查询参数
     * @param sqlFieldTableAndNameMap 获取数据的表列名
     */
    public static SqlConstructVO buildWhereClause(SqlViewDTO sqlViewDTO, Map<String, String> sqlFieldTableAndNameMap) {
        SqlConstructVO sqlConstructVO = new SqlConstructVO();
        sqlConstructVO.setWhere("");
        sqlConstructVO.setViewWhere("");
        List<SqlSearchVO> queryData = sqlViewDTO.getQueryData();

        if (CollectionUtils.isEmpty(queryData)) {
            // With no conditions, the result has empty where strings and no params map set.
            return sqlConstructVO;
        }
        Map<String, Object> freemarkerParams = sqlViewDTO.getFreemarkerParams();

        StringBuilder whereSb = new StringBuilder();
        StringBuilder viewWhereSb = new StringBuilder();
        Map<String, Object> paramsMap = new HashMap<>();
        for (SqlSearchVO vo : queryData) {
            //条件名称
            String name = vo.getName();
            if (!sqlFieldTableAndNameMap.containsKey(name)) {
                //转为下划线
                name = CountSqlUtil.camelToUnderscore(name.toLowerCase());
            }
            boolean isCustomer = NumberUtil.equals(vo.getIsCustomer().intValue(), NumberPool.BOOLEAN_TRUE.intValue());
            if (isCustomer) {
                name = vo.getName();
            }
            //条件值
            String val = vo.getVal();

            paramsMap.put(name, val);

            if (vo.getCon().indexOf(">") >= 0) {
                // Range operators also publish the value under name+"Start" or name+"End" for the
                // template; "<>" sets both. Example: con ">=" on amount puts amount and
                // amountStart.
                paramsMap.put(name + "Start", val);
            }
            if (vo.getCon().indexOf("<") >= 0) {
                paramsMap.put(name + "End", val);
            }
            //判断是否是freemarker变量
            if (freemarkerParams.containsKey(name)) {
                logger.info("{}是freemaker变量", name);
                // Freemarker parameters are consumed by the template and produce no where
                // fragment.
                continue;
            }

            String searchName = name;
            //如果不是自定义参数
            if (!isCustomer) {
                //找到sqlViewDTO参数传入的名称
                searchName = sqlFieldTableAndNameMap.get(name);
                if (StrUtil.isEmpty(searchName)) {
                    // A non-custom name must map to a column; otherwise the condition is dropped
                    // from both clauses.
                    continue;
                }
            }

            vo.setName(searchName);
            whereSb.append(buildConditionSql(vo, paramsMap));

            vo.setName(name);
            // The same condition is built twice: where uses the mapped column, such as t1.amount,
            // and viewWhere uses the plain name. Both share paramsMap, so the two fragments bind
            // the same value under different placeholder names.
            viewWhereSb.append(buildConditionSql(vo, paramsMap));
        }
        sqlConstructVO.setParamsMap(paramsMap);
        if (whereSb.length() > 0) {
            sqlConstructVO.setWhere(" " + whereSb.toString());
            sqlConstructVO.setViewWhere(" " + viewWhereSb.toString());
        }
        return sqlConstructVO;
    }

    /**
     * 重新构造where条件语句，条件值写成命名参数（:_qfN），值放入paramsMap
     *
     * @param searchVO 查询条件
     * @param paramsMap 绑定的参数值
     */
    public static String buildConditionSql(SqlSearchVO searchVO, Map<String, Object> paramsMap) {
        String con = searchVO.getCon();
        String val = searchVO.getVal();
        String name = searchVO.getName();
        //增加查询的表名
        String tableName = searchVO.getTableName();
        //如果有.说明是表t1.name
        if (name.indexOf(".") > 0) {
            String[] tableAndColumn = name.split("\\.");
            // "t1.amount" becomes " t1.`amount` "; a name containing more than one dot keeps only
            // its first two parts.
            name = " " + tableAndColumn[0] + ".`" + tableAndColumn[1] + "` ";
        } else {
            //当自定义表单传入表名时，SQL条件代表两张表的关联查询
            if (StrUtil.isNotEmpty(tableName)) {
                // A table name from the matching configured condition qualifies a plain column
                // name.
                name = " " + tableName + ".`" + name + "` ";
            } else {
                name = " `" + name + "` ";
            }
        }
        String sql = "";
        if (StringUtils.isEmpty(val) || val.equals("null")) {
            // An empty value, or the text "null", becomes "", so the operators below compare with
            // an empty string.
            val = "";
        }
        String bracket = searchVO.getBracket();
        String andOr = searchVO.getAndOr();
        if ("(".equals(bracket)) {
            // An opening bracket follows the connector, as in "and ( ", and a closing bracket is
            // appended after the whole fragment.
            andOr = andOr + " " + bracket + " ";
        }
        switch (con) {
            case "=":
            case ">=":
            case ">":
            case "<":
            case "<=":
            case "<>":
                if (StringUtils.isNumeric(val)) {
                    // isNumeric accepts only digits, so "42" is bound as BigDecimal while "-5" or
                    // "1.5" are bound as strings.
                    sql = (andOr + name + con + " " + bindValue(paramsMap, new BigDecimal(val)) + " ");
                } else {
                    sql = (andOr + name + con + " " + bindValue(paramsMap, val) + " ");
                }
                break;
            case "llike":
            case "rlike":
            case "like":
                sql = andOr + " ";
                String[] vals = val.split(",");
                String llike = "%";
                String rlike = "%";
                if (con.equals("llike")) {
                    rlike = "";
                }
                if (con.equals("rlike")) {
                    llike = "";
                }
                for (int i = 0; i < vals.length; i++) {
                    // Each comma-separated value becomes one like test, and the tests are joined
                    // with or. Example: "a,b" with like binds "%a%" and "%b%"; llike binds "%a"
                    // and rlike binds "a%". An empty value still gives one "%%" test.
                    sql = sql + name + " like " + bindValue(paramsMap, llike + vals[i] + rlike) + " ";
                    if (i != vals.length - 1) {
                        sql = sql + " or ";
                    }
                }
                break;
            case "in":
            case "not in":
                if (StringUtils.isNotEmpty(val)) {
                    vals = val.split(",");
                    val = "";
                    for (String v : vals) {
                        if (StringUtils.isNumeric(v)) {
                            val += bindValue(paramsMap, new BigDecimal(v)) + ",";
                        } else {
                            val += bindValue(paramsMap, v) + ",";
                        }
                    }
                    // Example: "1,x" gives "(:_qf3,:_qf4)" with BigDecimal 1 and "x"; an empty
                    // value leaves "()".
                    val = val.substring(0, val.length() - 1);
                }

                sql = andOr + " " + name + " " + con + " (" + val + ") ";
                break;
            case "is null":
                if (StrUtil.equals(val, "1")) {
                    // For is null, a value of "1" tests for null or empty; any other value tests
                    // for the opposite.
                    sql = andOr + " (" + name + " is null or " + name + " = '')";
                } else {
                    sql = andOr + " (" + name + " is not null and " + name + " != '')";
                }
                break;
            case "not null":
                if (StrUtil.equals(val, "0")) {
                    // For not null, the test is inverted only when the value is "0".
                    sql = andOr + " (" + name + " is null or " + name + " = '')";
                } else {
                    sql = andOr + " (" + name + " is not null and " + name + " != '')";
                }
                break;
            default:
                // An unknown operator produces no condition, though a closing bracket is still
                // appended.
                break;
        }
        if (")".equals(bracket)) {
            sql = sql + bracket;
        }
        return sql;
    }

    /**
     * 把值放入paramsMap的新名字下，返回它的命名参数占位符
     */
    private static String bindValue(Map<String, Object> paramsMap, Object value) {
        // The name comes from the map's current size, so calls made in sequence get increasing
        // numbers. Example: a map holding three entries stores the value under _qf3 and returns
        // ":_qf3".
        String name = PARAM_PREFIX + paramsMap.size();
        paramsMap.put(name, value);
        return ":" + name;
    }

    /**
     * 构建虚拟表列和汇总列
     *
     * @param commonFieldList 自定义表单配置的字段列表
     * @return 真实的列和汇总列
     */
    public static SqlViewVO buildSqlViewColumns(List<BizCustGridFieldVO> commonFieldList) {
        String realSqlColumn = "";
        Map<String, Object> sqlJo = new HashMap<>();
        String sumSqlColumn = "";
        for (BizCustGridField field : commonFieldList) {
            //构建查询虚拟表所需数据
            String realSearchSqlColumn = buildColumnSql(field);
            // Each column text starts with a space, so the joined list reads " `a`, `b`", which
            // the page and sum builders split on ", ".
            realSqlColumn += realSearchSqlColumn + ",";

        }
        // An empty field list leaves "" here, and substring(0, -1) throws.
        realSqlColumn = realSqlColumn.substring(0, realSqlColumn.length() - 1);
        if (StringUtils.isNotEmpty(sumSqlColumn)) {
            sumSqlColumn = sumSqlColumn.substring(0, sumSqlColumn.length() - 1);
        }
        sqlJo.put("realSqlColumn", realSqlColumn);
        sqlJo.put("sumSqlColumn", sumSqlColumn);

        //构建返回对象
        SqlViewVO sqlViewVO = new SqlViewVO();
        sqlViewVO.setRealSqlColumn(realSqlColumn);
        sqlViewVO.setSumSqlColumn(sumSqlColumn);
        return sqlViewVO;
    }

    /**
     * 构建单个查询列，日期字段做格式化
     *
     * @param field 自定义表单配置的字段信息
     */
    public static String buildColumnSql(BizCustGridField field) {
        String realSqlColumn = "";
        if (field == null) {
            return "";
        }
        String fieldName = field.getFieldName();
        // Date fields are returned in a formatted text form under their own name as alias;
        // dataType must be non-null.
        if (field.getDataType().equals("date")) {
            realSqlColumn = " date_format(" + fieldName + ",'%Y-%c-%d %H:%i:%s') as `" + fieldName + "`";
        } else {
            realSqlColumn = " `" + fieldName + "`";
        }
        return realSqlColumn;
    }

    /**
     * 将map列表格式化成JSON字符串，null转为空串，双反斜杠转为/
     */
    public static String listToJsonString(List<Map<String, Object>> queryForList) {
        String listStr = JsonUtils.toJSONString(queryForList);
        // Every ":null" sequence in the JSON text becomes an empty string value, so {"a":null}
        // becomes {"a":""}.
        listStr = listStr.replaceAll(":null", ":\"\"");
        // Two backslashes in a row become "/"; in JSON text a single backslash in the data is
        // written as two, so a value a\b comes out as a/b.
        listStr = listStr.replaceAll("\\\\\\\\", "/");
        return listStr;
    }

    /**
     * 解析到queryData对象数据集
     */
    public static Map<String, String> parseQueryParams(String queryData) {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> urlParams = new HashMap<>();
        try {
            // If parsing fails, the empty map is returned; JSON text "null" makes readValue return
            // null, which skips the removals below.
            urlParams = mapper.readValue(queryData, Map.class);
        } catch (Exception ex) {

        }
        if (urlParams != null) {
            // The keys removed here are the ones this class reads through SqlViewDTO, so only the
            // loose URL parameters remain.
            urlParams.remove("queryData");
            urlParams.remove("groupBy");
            urlParams.remove("paramsData");
            urlParams.remove("freemarkerParams");
        }

        return urlParams;
    }
}
