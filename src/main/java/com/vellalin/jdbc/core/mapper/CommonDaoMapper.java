/*
 * MyBatis mapper that runs caller-supplied SQL text or a query filter, returning rows as
 * column-keyed maps, either paged or as a full list.
 */
package com.vellalin.jdbc.core.mapper;

import cn.hutool.core.map.CaseInsensitiveMap;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.vellalin.base.query.AbQueryFilter;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 通用数据查询
 *
 */
@Mapper
public interface CommonDaoMapper {

    int execute(String sql);

    /**
     * The SQL is bound under the name sql because a second argument, the page, is also passed.
     */
    IPage<Map<String, Object>> query(IPage<?> page, @Param("sql") String sql);

    List<Map<String, Object>> queryNoPage(String sql);

    /**
     * Rows are case-insensitive maps, so column keys match regardless of letter case.
     */
    List<CaseInsensitiveMap<String, Object>> queryByFilter(AbQueryFilter queryFilter);

    List<CaseInsensitiveMap<String, Object>> queryNoPageByFilter(AbQueryFilter queryFilter);
}
