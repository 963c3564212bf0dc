package com.vellalin.jdbc.api.model;

import com.vellalin.jdbc.api.enums.TableIndexType;

import java.util.List;

/**
 * Describes one index by its name, its type and the names of the columns it covers.
 */
public interface TableIndex {

    /**
     * 索引名称
     *
     * @return name
     */
    String getName();

    /**
     * 索引所在字段
     * @return 索引字段列表
     */
    List<String> getColumnNames();

    /**
     * 索引类型
     *
     * @return type
     */
    TableIndexType getIndexType();
}
