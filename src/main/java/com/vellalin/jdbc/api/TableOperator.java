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
	 * 返回当前连接是否自动提交
	 *
	 * @return boolean
	 */
	boolean isAutoCommit();

	/**
	 * 设置当前连接自动提交
	 */
	void setAutoCommit(boolean autoCommit);

	/**
	 * 提交事务
	 */
	void commit();

	/**
	 * 添加表列
	 *
	 * @param column 字段列表
	 */
	void addColumn(TableColumn column);

	/**
	 * 改列
	 * @param column 字段列表
	 */
	void changeColumn(TableColumn oldColumn, TableColumn column);
      /**
       * 添加索引
       */
      void addIndex(TableIndex tableIndex);

      /**
       * 删除索引
       * @param tableIndex
       */
      void dropIndex(TableIndex tableIndex);

	/**
	 * 根据表字段名删除表字段
	 * @param column 字段列名
	 */
	void dropColumn(String column);

	/**
	 * 修改表字段
	 * @param column 字段列表
	 */
	void modifyColumn(TableColumn column);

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
     * @param queryWrapper queryWrapper
     * @return update counts
     */
    int update(UpdateWrapper<?> queryWrapper);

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
	 * @param queryWrapper
	 */
	int delete(UpdateWrapper<?> queryWrapper);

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
     * 回滚事务
     */
    void rollback();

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
