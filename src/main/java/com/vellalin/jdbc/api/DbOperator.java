package com.vellalin.jdbc.api;

import com.vellalin.jdbc.api.model.TableInfo;

import java.util.List;

/**
 * 数据库操作对象
 */
public interface DbOperator {
    /**
     * 查询所有表(不包含字段和索引)
     *
     * @param name 表名称(模糊查询)
     * @return List<TableInfo>
     */
    List<TableInfo> listTables(String name);

    /**
     * 查询所有视图(不包含字段和索引)
     *
     * @param name 视图名称(模糊查询)
     * @return List<TableInfo>
     */
    List<TableInfo> listViews(String name);

    /**
     * 查询表信息
     *
     * @param name 表名称
     * @return 表信息, 不存在则返回null
     */
    TableInfo getTable(String name);

    /**
     * 根据视图名查询视图信息
     *
     * @param viewName 视图名称
     * @return TableInfo
     */
    TableInfo getView(String viewName);

    /**
     * 根据 name 查询TableOperator
     *
     * @param tableName 表名称
     * @return TableOperator
     */
    TableOperator getTableOperatorByName(String tableName);

    /**
     * 根据 TableInfo 查询 TableOperator
     *
     * @param tableInfo 表定义
     * @return TableOperator
     */
    TableOperator getTableOperator(TableInfo tableInfo);
}
