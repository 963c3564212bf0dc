package com.vellalin.jdbc.api.enums;

/**
 *  索引类型
 */
public enum TableIndexType {

    /**
     *  全文索引
     */
    FULLTEXT,
    /**
     *  联合索引
     */
    UNION,
    /**
     * 唯一索引
     */
    UNIQUE,
    /**
     * 普通索引
     */
    NORMAL

}
