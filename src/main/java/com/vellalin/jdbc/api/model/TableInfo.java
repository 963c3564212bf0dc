package com.vellalin.jdbc.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

/**
 * 数据库表信息
 *
 */
public interface TableInfo {

	/**
	 * 表名
	 *
	 * @return name
	 */
	String getName();

	/**
	 * 备注
	 *
	 * @return comment
	 */
	String getComment();

	/**
	 * 列信息
	 * @return columns
	 */
	List<? extends TableColumn > getColumns();

    /**
     * 索引列表
     *
     * @return indexes
     */
    @JsonIgnore
    default List<TableIndex> getIndexes() {
        // Implementations without index metadata return null, not an empty list, so callers must
        // check for null.
        return null;
    }
}
