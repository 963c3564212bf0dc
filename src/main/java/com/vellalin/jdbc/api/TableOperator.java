package com.vellalin.jdbc.api;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.vellalin.jdbc.api.model.TableColumn;
import com.vellalin.jdbc.api.model.TableIndex;
import com.vellalin.jdbc.api.model.TableInfo;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 表操作接口
 */
public interface TableOperator {
	/**
	 * 获取表
	 * @return TableInfo
	 */
	TableInfo getTableInfo();

	/**
	 * 返回数据库中是否存在此表
	 *
	 * @return boolean
	 */
	boolean isTableExists();

	/**
	 * 创建表
	 * @param ifExistThrow 表已存在时 true 抛出异常，false 跳过
	 */
	void createTable(boolean ifExistThrow);

	/**
	 * 同步表字段：新增缺少的字段，修改不同的字段
	 */
	void syncColumns();

	/**
	 * 添加表列
	 *
	 * @param column 字段列表
	 */
	void addColumn(TableColumn column);

	/**
	 * 改列
	 * @param newColumn 字段列表
	 */
	void changeColumn(TableColumn oldColumn, TableColumn newColumn);
      /**
       * 添加索引
       */
      void addIndex(TableIndex tableIndex);

      /**
       * 添加索引，已有索引的前几列与之相同时不添加
       * @param tableIndex
       */
      void addIndexIfAbsent(TableIndex tableIndex);

	/**
	 * 根据索引名删除索引
	 * @param indexName 索引名
	 */
	void dropIndex(String indexName);

	/**
	 * 删除表字段
	 * @param column 字段列
	 */
	void dropColumn(TableColumn column);

	/**
	 * 根据 queryWrapper 查询列表
	 *
	 * @param queryWrapper queryWrapper
	 * @return List
	 */
	List<Map<String, Object>> queryList(QueryWrapper<?> queryWrapper);

	/**
	 * 根据ID queryWrapper 查询Map
	 * @param queryWrapper queryWrapper
	 * @return Map or null
	 */
	Map<String, Object> queryMap(QueryWrapper<?> queryWrapper);

    /**
     * 根据 data 插入
     *
     * @param data data
     * @return 受影响行数
     */
	int insert(Map<String, Object> data);

    /**
     * 根据 queryWrapper 更新数据
     *
     * @param updateWrapper updateWrapper
     * @return update counts
     */
    int update(UpdateWrapper<?> updateWrapper);

	/**
	 * 根据ID修改
	 *
	 * @param data data
	 * @return 受影响行数
	 */
	int updateById(Map<String, Object> data);

	/**
	 * 批量根据主键删除
	 *
	 * @param idList id集合
	 * @return 删除行数
	 */
	int deleteByIds(Collection<? extends Serializable> idList);

	/**
	 * 根据 UpdateWrapper 删除
	 * @param updateWrapper
	 */
	int delete(UpdateWrapper<?> updateWrapper);

    /**
     * 根据ID删除
     *
     * @param id id
     * @return 删除行数
     */
    default int deleteById(Object id) {
        // Wraps the single id in a one-element list so deletion always goes through deleteByIds.
        // The cast throws ClassCastException when the id does not implement Serializable. A null
        // id is not rejected here; it is passed on as a list holding one null. The list from
        // Collections.singletonList is immutable, so deleteByIds must not modify the collection it
        // receives.
        return deleteByIds(Collections.singletonList((Serializable) id));
    }

    /**
     * 删除表
     */
    void dropTable();

    /**
     * 根据queryWrapper判断是否存在
     *
     * @param queryWrapper queryWrapper
     * @return boolean
     */
	boolean exists(QueryWrapper<?> queryWrapper);

	/**
	 * 插入或者修改
	 * @param data
	 */
	int insertOrUpdate(Map<String, Object> data);

}
