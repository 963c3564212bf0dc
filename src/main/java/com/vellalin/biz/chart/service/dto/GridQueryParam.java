/*
 * Carries the inputs for a custom grid page query, and is the single argument to the data
 * service's queryPage. It holds the grid definition, the SQL already parsed from it and the filter
 * with the query parameters, each read and written through plain accessors.
 */
package com.vellalin.biz.chart.service.dto;

import com.vellalin.base.query.AbQueryFilter;
import com.vellalin.biz.chart.entity.vo.BizCustGridVO;

/**
 * 自定义查询服务入参对象
 *
 *
 */
public class GridQueryParam {

    /**
     * 自定义图表
     */

    private BizCustGridVO bizCustGrid;
    /**
     * 解析后的sql
     */
    private String querySql;

    /**
     * 查询参数
     */
    private AbQueryFilter queryFilter;

    public BizCustGridVO getBizCustGrid() {
        return bizCustGrid;
    }

    public void setBizCustGrid(BizCustGridVO bizCustGrid) {
        this.bizCustGrid = bizCustGrid;
    }

    public String getQuerySql() {
        return querySql;
    }

    public void setQuerySql(String querySql) {
        this.querySql = querySql;
    }

    public AbQueryFilter getQueryFilter() {
        return queryFilter;
    }

    public void setQueryFilter(AbQueryFilter queryFilter) {
        this.queryFilter = queryFilter;
    }
}
