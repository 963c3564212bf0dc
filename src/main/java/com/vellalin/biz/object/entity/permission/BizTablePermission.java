/*
 * Table-level permission that extends BizColumnPermission with a map from column code to that
 * column's permission.
 */
package com.vellalin.biz.object.entity.permission;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据表权限类
 */
public class BizTablePermission extends BizColumnPermission {

    /**
     * 表下所有列权限
     */
    private Map<String, BizColumnPermission> columnMap = new HashMap<>();

    public Map<String, BizColumnPermission> getColumnMap() {
        return columnMap;
    }

    public void setColumnMap(Map<String, BizColumnPermission> columnMap) {
        this.columnMap = columnMap;
    }
}
