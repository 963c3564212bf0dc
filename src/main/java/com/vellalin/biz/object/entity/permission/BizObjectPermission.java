package com.vellalin.biz.object.entity.permission;

import com.vellalin.biz.api.constant.RightsType;
import com.vellalin.biz.object.entity.BizColumn;
import com.vellalin.biz.object.entity.BizTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 数据模型权限类
 */
@SuppressWarnings("unused")
public class BizObjectPermission extends BizColumnPermission {

    /**
     * 数据模型下所有表权限，key为表code
     */
    private Map<String, BizTablePermission> tableMap = new HashMap<>();

    public Map<String, BizTablePermission> getTableMap() {
        return tableMap;
    }

    public void setTableMap(Map<String, BizTablePermission> tableMap) {
        this.tableMap = tableMap;
    }

    /**
     * 判断字段是否拥有  读取/修改  权限
     * 方法一级不对外公开
     *
     * @param isEdit     是否是修改
     * @param tableCode  表key
     * @param columnCode 列key，无该列权限时按默认权限判断
     * @return 是否拥有权限
     */
    private boolean haveColumnDbRights(boolean isEdit, String tableCode, String columnCode) {
        // tableCode must be a key of tableMap, otherwise this throws NullPointerException. A
        // column with no entry falls back to the default rights type.
        BizColumnPermission columnPermission = tableMap.get(tableCode).getColumnMap().get(columnCode);

        RightsType rightsType = RightsType.getDefalut();
        if (columnPermission != null) {
            rightsType = RightsType.getByKey(columnPermission.getResult());
        }

        if (isEdit) {
            return rightsType.isDbEditable();
        }
        return rightsType.isDbReadable();
    }


    /**
     * 判断表所有列任一列拥有 读取/修改 权限
     *
     * @param isEdit    是否是修改
     * @param tableCode 表key
     * @param table     表
     * @return 是否拥有权限
     */
    private boolean haveTableDbRights(boolean isEdit, String tableCode, BizTable table) {
        // Primary key columns are not considered, so a table with no other columns yields false.
        // The two branches together amount to haveColumnDbRights(isEdit, ...).
        for (BizColumn c : table.getColumnsWithoutPrimary()) {
            if (isEdit && haveColumnDbRights(true, tableCode, c.getCode())) {
                return true;
            }
            if (!isEdit && haveColumnDbRights(false, tableCode, c.getCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否拥有  该  字段修改 权限
     *
     * @param tableCode  表code
     * @param columnCode 字段code
     * @return 是否拥有字段修改的权限
     */
    public boolean haveColumnDbEditRights(String tableCode, String columnCode) {
        return haveColumnDbRights(true, tableCode, columnCode);
    }

    /**
     * 是否拥有  该  字段读取 的权限
     *
     * @param tableCode  表code
     * @param columnCode 字段code
     * @return 是否拥有字段读取的权限
     */
    public boolean haveColumnDbReadRights(String tableCode, String columnCode) {
        return haveColumnDbRights(false, tableCode, columnCode);
    }

    /**
     * 是否拥有  该  表修改 权限
     *
     * @param tableCode 表code
     * @param table     表
     * @return 是否拥有  该  表修改 权限
     */
    public boolean haveTableDbEditRights(String tableCode, BizTable table) {
        return haveTableDbRights(true, tableCode, table);
    }

    /**
     * 是否拥有  该  表读取 权限
     *
     * @param tableCode 表code
     * @param table     表
     * @return 是否拥有  该  表读取 权限
     */
    public boolean haveTableDbReadRights(String tableCode, BizTable table) {
        return haveTableDbRights(false, tableCode, table);
    }


    /**
     * 获取表下有读取权限的所有列
     *
     * @param table 表
     * @return 所有读取权限的列
     */
    public List<BizColumn> getDbReadColumn(BizTable table) {
        // Unlike the table checks, this includes the primary key column. The lookup is keyed by
        // table.getCode(), so that code must be present in tableMap.
        return table.getColumns().stream().filter(c -> haveColumnDbReadRights(table.getCode(), c.getCode())).collect(Collectors.toList());
    }
}
