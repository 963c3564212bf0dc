package com.vellalin.jdbc.api;

import cn.hutool.core.map.CaseInsensitiveMap;

import com.vellalin.base.query.AbPage;
import com.vellalin.base.query.AbQueryFilter;

import java.util.List;
import java.util.Map;

/**
 * 查询操作接口
 */
public interface CommonDao {
    /**
     * 执行sql
     *
     * @param sql sql
     * @return 受影响行数
     */
    int execute(String sql);

    /**
     * 查询列表
     *
     * @param sql sql
     * @return data
     */
    List<Map<String, Object>> queryList(String sql);

    /**
     * 查询分页数据
     *
     * @param sql  sql
     * @param page 分页
     * @return List<Map < String, Object>>
     */
    List<Map<String, Object>> queryPage(String sql, AbPage page);

    /**
     * 按条件和分页查询数据
     *
     * @param sql         sql文本
     * @param queryFilter 封装了查询所有参数，及分页对象
     * @return 查询结果
     */
    List<CaseInsensitiveMap<String, Object>> queryByFilter(String sql, AbQueryFilter queryFilter);

    /**
     * 按条件查询数据，不分页
     *
     * @param sql         sql文本
     * @param queryFilter 封装了查询所有参数
     * @return 查询结果
     */
    List<CaseInsensitiveMap<String, Object>> queryNoPageByFilter(String sql, AbQueryFilter queryFilter);
}
