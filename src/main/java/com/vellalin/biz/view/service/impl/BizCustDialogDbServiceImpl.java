/*
 * Serves custom dialog data from the database. queryData chains three steps: buildSql turns the
 * dialog's table or view name and field lists into a SELECT, applyConditions adds fixed condition
 * values and sort fields to a query filter, and convertRows reshapes the rows that CommonDao
 * returns. For sync-mode tree dialogs, the SQL self-joins the table to count each node's children,
 * and queryTreeData reads that count to mark parent nodes.
 */
package com.vellalin.biz.view.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.map.CaseInsensitiveMap;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.base.query.ConditionType;
import com.vellalin.base.query.QuerySort;
import com.vellalin.base.query.impl.DefaultAbQueryFilter;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.constant.BizConstants;
import com.vellalin.biz.api.constant.BizCustDialogConditionFieldValueSource;
import com.vellalin.biz.api.constant.BizCustDialogObjType;
import com.vellalin.biz.api.constant.BizCustDialogSourceType;
import com.vellalin.biz.api.constant.BizCustDialogStyle;
import com.vellalin.biz.api.custdialog.BizCustDialogConditionField;
import com.vellalin.biz.api.custdialog.BizCustDialogDisplayField;
import com.vellalin.biz.api.custdialog.BizCustDialogReturnField;
import com.vellalin.biz.api.custdialog.BizCustDialogSortField;
import com.vellalin.biz.api.util.BizValUtil;
import com.vellalin.biz.view.entity.BizCustDialog;
import com.vellalin.biz.view.service.CustDialogService;
import com.vellalin.groovy.script.api.IGroovyScriptEngine;
import com.vellalin.jdbc.api.CommonDao;
import com.vellalin.jdbc.api.DbOperator;
import com.vellalin.jdbc.api.model.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 通用对话框服务类-数据库来源处理
 */
@Service
public class BizCustDialogDbServiceImpl implements CustDialogService {
    @Autowired
    private CommonDao sqlExecutor;
    @Autowired
    private IGroovyScriptEngine groovyScriptEngine;
    @Autowired
    private DbOperator dbOperator;

    @Override
    public String getDataSource() {
        return BizCustDialogSourceType.DATABASE.getKey();
    }

    @Override
    public TableInfo getTableInfo(BizCustDialog bizCustDialog) {
        try {
            TableInfo tableInfo = null;
            // Only TABLE and VIEW object types are looked up; any other type returns null rather
            // than throwing.
            if (BizCustDialogObjType.TABLE.equalsWithKey(bizCustDialog.getObjType())) {
                tableInfo = dbOperator.getTable(bizCustDialog.getObjName());
            } else if (BizCustDialogObjType.VIEW.equalsWithKey(bizCustDialog.getObjType())) {
                tableInfo = dbOperator.getView(bizCustDialog.getObjName());
            }
            return tableInfo;
        } catch (Exception e) {
            // Any failure of the lookup is reported as GET_TABLE_EXCEPTION, and the original
            // exception is not attached.
            throw new BusinessException(BizApiCodes.GET_TABLE_EXCEPTION);
        }
    }

    @Override
    public List<?> queryData(BizCustDialog bizCustDialog, QueryParamDTO queryParam) {
        String sql = buildSql(bizCustDialog);
        DefaultAbQueryFilter filter = applyConditions(bizCustDialog, new DefaultAbQueryFilter(queryParam, false));
        // A paged query runs only when the dialog's page setting is 1 and its style equals
        // BIZ_TYPE; every other combination fetches all matching rows without paging.
        if (bizCustDialog.getPage() == 1 && BizConstants.BIZ_TYPE.equals(bizCustDialog.getStyle())) {
            return convertRows(sqlExecutor.queryByFilter(sql, filter), bizCustDialog.getReturnFields());
        }
        return convertRows(sqlExecutor.queryNoPageByFilter(sql, filter), bizCustDialog.getReturnFields());
    }

    /**
     * 返回结果驼峰转换,有树型子节点数量返回处理
     */
    public List<Map<String, Object>> convertRows(List<CaseInsensitiveMap<String, Object>> dataList, List<BizCustDialogReturnField> returnFields) {
        // Sized to the row count, which CollUtil.size treats as 0 for a null list; a null or empty
        // input returns this empty list.
        List<Map<String, Object>> resultList = new ArrayList<>(CollUtil.size(dataList));
        if (CollectionUtil.isEmpty(dataList)) {
            return resultList;
        }
        // Output columns come from the first row's keys only, so every row is assumed to share
        // that column set.
        Set<String> columnNames = new HashSet<>(dataList.get(0).keySet());
        // A key equal to a return field's lower-cased name is swapped for the configured spelling:
        // row key "username" with return field "userName" becomes "userName". The rows are
        // case-insensitive maps, so reading "userName" still finds the value.
        for (BizCustDialogReturnField returnField : returnFields) {
            String lower = returnField.getColumnName().toLowerCase();
            if (columnNames.contains(lower)) {
                if (!StrUtil.equals(returnField.getColumnName(), lower)) {
                    columnNames.remove(lower);
                    columnNames.add(returnField.getColumnName());
                }
            }
        }
        for (CaseInsensitiveMap<String, Object> map : dataList) {
            Map<String, Object> resultMap = new HashMap<>();
            for (String column : columnNames) {
                // A "childcount" column is stored under BIZ_CHILD_COUNT, the key queryTreeData
                // reads.
                if (StrUtil.equals(column, "childcount")) {
                    resultMap.put(BizConstants.BIZ_CHILD_COUNT, map.get(column));
                } else {
                    resultMap.put(column, map.get(column));
                }
            }
            resultList.add(resultMap);
        }
        // When the DAO returned a page object, its rows are replaced in place and the page itself
        // is returned, so its other fields reach the caller.
        if (dataList instanceof PageListDTO) {
            PageListDTO page = (PageListDTO) dataList;
            page.setRows(resultList);
            return page;
        } else {
            return resultList;
        }
    }

    @Override
    public List<?> queryTreeData(BizCustDialog bizCustDialog, QueryParamDTO queryParam) {
        List<?> list = this.queryData(bizCustDialog, queryParam);
        // 是否是懒加载设置isParent
        if (bizCustDialog.getTreeConfig().isSync()) {
            // Rows are maps from convertRows; isParent is false only when the child count's string
            // form equals BIZ_ROOT_ID.
            for (Object obj : list) {
                Map<String, Object> map = CastUtils.cast(obj);
                map.put("isParent", !BizConstants.BIZ_ROOT_ID.equals(map.get(BizConstants.BIZ_CHILD_COUNT).toString()));
            }
        }
        return list;
    }

    /**
     * 根据配置构建查询SQL
     */
    private String buildSql(BizCustDialog bizCustDialog) {
        // Because this is a set, a column named by several field lists is selected once, and the
        // SELECT order follows hash order, not configuration order.
        Set<String> columnNameSet = new HashSet<>();
        if (BizCustDialogStyle.LIST.equalsWithKey(bizCustDialog.getStyle())) {
            for (BizCustDialogDisplayField field : bizCustDialog.getDisplayFields()) {
                columnNameSet.add(field.getColumnName());
            }
        }
        if (BizCustDialogStyle.TREE.equalsWithKey(bizCustDialog.getStyle())) {
            if (bizCustDialog.getTreeConfig().isSync()) {
                // In sync mode the table is joined to itself as a (node) and b (its children), so
                // columns are qualified with a. and the child count is COUNT over b's id; return
                // and sort fields below follow the same rule.
                columnNameSet.add("COUNT(b." + bizCustDialog.getTreeConfig().getId() + ") as " + BizConstants.BIZ_CHILD_COUNT);
                columnNameSet.add("a." + bizCustDialog.getTreeConfig().getPid());
                columnNameSet.add("a." + bizCustDialog.getTreeConfig().getId());
                columnNameSet.add("a." + bizCustDialog.getTreeConfig().getShowColumn());
                for (BizCustDialogConditionField field : bizCustDialog.getConditionFields()) {
                    columnNameSet.add("a." + field.getColumnName());
                }
            } else {
                columnNameSet.add(bizCustDialog.getTreeConfig().getPid());
                columnNameSet.add(bizCustDialog.getTreeConfig().getId());
                columnNameSet.add(bizCustDialog.getTreeConfig().getShowColumn());
            }
        }
        for (BizCustDialogReturnField field : bizCustDialog.getReturnFields()) {
            if (BizCustDialogStyle.TREE.equalsWithKey(bizCustDialog.getStyle()) && bizCustDialog.getTreeConfig().isSync()) {
                columnNameSet.add("a." + field.getColumnName());
            } else {
                columnNameSet.add(field.getColumnName());
            }
        }
        for (BizCustDialogSortField field : bizCustDialog.getSortFields()) {
            if (BizCustDialogStyle.TREE.equalsWithKey(bizCustDialog.getStyle()) && bizCustDialog.getTreeConfig().isSync()) {
                columnNameSet.add("a." + field.getColumnName());
            } else {
                columnNameSet.add(field.getColumnName());
            }
        }
        StringBuilder displaySql = new StringBuilder();
        for (String columnName : columnNameSet) {
            if (displaySql.length() > 0) {
                displaySql.append(",");
            }
            displaySql.append(columnName);
        }
        // Example for a sync-mode tree on table t with id ID, parent PID and display column NAME:
        // select * from (select COUNT(b.ID) as <alias>,a.PID,a.ID,a.NAME from t a LEFT JOIN t b on
        // a.ID = b.PID GROUP BY a.ID) a, with the inner columns in hash order.
        String sql = "select " + displaySql.toString() + " from " + bizCustDialog.getObjName();
        if (BizCustDialogStyle.TREE.equalsWithKey(bizCustDialog.getStyle()) && bizCustDialog.getTreeConfig().isSync()) {
            String idKey = bizCustDialog.getTreeConfig().getId();
            String pidKey = bizCustDialog.getTreeConfig().getPid();

            // The LEFT JOIN keeps nodes that have no children, whose COUNT over b's id is 0, and
            // GROUP BY a.id gives one row per node.
            sql += " a LEFT JOIN " + bizCustDialog.getObjName() + " b on a." + idKey + " = b." + pidKey + " GROUP BY a." + idKey;
            // The outer select exposes the joined columns, including the count alias, as plain
            // names of a single derived table.
            sql = "select * from (" + sql + ") a";
        }
        return sql;
    }

    /**
     * 根据配置设置查询条件和排序字段
     */
    private DefaultAbQueryFilter applyConditions(BizCustDialog bizCustDialog, DefaultAbQueryFilter queryFilter) {
        // Only condition fields whose value source is FIXED_VALUE are applied; others are skipped.
        for (BizCustDialogConditionField field : bizCustDialog.getConditionFields()) {
            if (BizCustDialogConditionFieldValueSource.FIXED_VALUE.equalsWithKey(field.getValueSource())) {
                Object value = null;
                // Text containing a script is resolved through BizValUtil; plain text is converted
                // by the field's database type in parseValue.
                if (BizValUtil.containScript(field.getValue().getText())) {
                    value = BizValUtil.getObject(field.getValue().getText());
                } else {
                    value = parseValue(field.getDbType(), field.getValue().getText());
                }
                queryFilter.addFilterOriginal(field.getColumnName(), value, ConditionType.formKey(field.getCondition()));
            }
        }
        // 设置动态对话框排序字段
        if (CollectionUtil.isNotEmpty(queryFilter.getQuerySortList())) {
            // Existing sorts are copied into a new list, and an absent list is replaced by an
            // empty one, so appending does not touch the original list.
            queryFilter.setQuerySortList(new ArrayList<>(queryFilter.getQuerySortList()));
        } else {
            queryFilter.setQuerySortList(new ArrayList<>());
        }
        for (BizCustDialogSortField field : bizCustDialog.getSortFields()) {
            // Configured sorts follow any existing ones; the flag is true only for "asc" in any
            // letter case, so null or any other text gives false.
            queryFilter.getQuerySortList().add(new QuerySort(field.getColumnName(), StrUtil.equalsIgnoreCase("asc", field.getSortType())));

        }
        return queryFilter;
    }


    /**
     * Converts fixed condition text by column type. VARCHAR keeps the string; NUMBER turns "12"
     * into a number but keeps comma-separated text such as "1,2" as a string. DATE parses with
     * DateUtil and falls back to the raw string, and any other type yields null.
     */
    public static Object parseValue(String columnType, String valStr) {
        Object value = null;
        if (BizConstants.BIZ_VARCHAR.equals(columnType)) {
            value = valStr;
        } else if (BizConstants.BIZ_NUMBER.equals(columnType)) {
            if (valStr.contains(",")) {
                value = valStr;
            } else {
                value = Convert.toNumber(valStr);
            }
        } else if (BizConstants.BIZ_DATE.equals(columnType)) {
            try {
                value = DateUtil.parse(valStr);
            } catch (Exception e) {
                return valStr;
            }
        }
        return value;
    }

}
