/*
 * Describes one request to render a custom grid, identified by id or code. It holds search
 * conditions, an ordering, FreeMarker template parameters, an app query type and paging, all
 * exposed through plain getters and setters.
 */
package com.vellalin.biz.chart.service.dto;

import com.vellalin.biz.chart.entity.vo.SqlSearchVO;

import java.util.List;
import java.util.Map;

public class SqlViewDTO {
    private String id;
    private String code;
    private List<SqlSearchVO> queryData;


    private String orderBy;

    /**
     * freemarker模板语法对应的参数
     */
    private Map<String, Object> freemarkerParams;

    private String appQueryType;

    /**
     * Paging defaults to page 1 with 10 rows when the caller sets neither value. buildSqlView
     * narrows both with Math.toIntExact, so a value beyond the int range throws
     * ArithmeticException there.
     */
    protected long pageSize = 10;
    protected long currentPage = 1;
    public long getPageSize() {
        return pageSize;
    }
    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }
    public long getCurrentPage() {
        return currentPage;
    }
    public void setCurrentPage(long currentPage) {
        this.currentPage = currentPage;
    }
    public String getAppQueryType() {
        return appQueryType;
    }

    public void setAppQueryType(String appQueryType) {
        this.appQueryType = appQueryType;
    }

    public String getId() {
        return id;

    }

    public void setId(String id) {
        this.id = id;

    }

    public String getCode() {
        return code;

    }

    public void setCode(String code) {
        this.code = code;

    }

    public List<SqlSearchVO> getQueryData() {
        return queryData;

    }

    public void setQueryData(List<SqlSearchVO> queryData) {
        this.queryData = queryData;

    }

    public String getOrderBy() {
        return orderBy;

    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;

    }

    public Map<String, Object> getFreemarkerParams() {
        return freemarkerParams;

    }

    public void setFreemarkerParams(Map<String, Object> freemarkerParams) {
        this.freemarkerParams = freemarkerParams;

    }
}
