/*
 * Collects the parts of one SQL-backed view: the full SQL column text, a sum column, the count,
 * data and sum queries, a data-source key and name, the search terms, a parameter map and the
 * field list. Everything is plain storage with accessors; nothing here builds or runs SQL.
 */
package com.vellalin.biz.chart.entity.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SqlViewVO implements Serializable {

    private static final long serialVersionUID = 56875676583L;

    /**
     * Fields have no access modifier, so other classes in this package can read or write them
     * directly and skip the setters. No field is initialised, so each is null until assigned.
     */
    String realSqlColumn;  //完整的sql语句

    String sumSqlColumn;

    /**
     * The count, data and sum query strings are stored separately. Nothing here derives one from
     * another or checks that they match.
     */
    String queryCountSql;

    String queryDataSql;

    String querySumSql;

    String dsKey;

    String sqlName;

    /**
     * A list of SqlSearchVO, which is itself Serializable. Its getters return the stored list, so
     * edits made through the result change this object.
     */
    List<SqlSearchVO>  queryData;

    /**
     * Typed as Map<String,Object>, so values of any type can be stored. Serialization needs the
     * map and its values to be serializable.
     */
    Map<String,Object> paramsMap;

    /**
     * Stored by reference through setFieldList, with no copy made.
     */
    List<BizCustGridFieldVO> fieldList;


    public String getRealSqlColumn() {
        return realSqlColumn;
    }

    public void setRealSqlColumn(String realSqlColumn) {
        this.realSqlColumn = realSqlColumn;
    }

    public String getSumSqlColumn() {
        return sumSqlColumn;
    }

    public void setSumSqlColumn(String sumSqlColumn) {
        this.sumSqlColumn = sumSqlColumn;
    }

    public String getQueryCountSql() {
        return queryCountSql;
    }

    public void setQueryCountSql(String queryCountSql) {
        this.queryCountSql = queryCountSql;
    }

    public String getQueryDataSql() {
        return queryDataSql;
    }

    public void setQueryDataSql(String queryDataSql) {
        this.queryDataSql = queryDataSql;
    }

    public String getQuerySumSql() {
        return querySumSql;
    }

    public void setQuerySumSql(String querySumSql) {
        this.querySumSql = querySumSql;
    }

    public String getDsKey() {
        return dsKey;
    }

    public void setDsKey(String dsKey) {
        this.dsKey = dsKey;
    }

    public String getSqlName() {
        return sqlName;
    }

    public void setSqlName(String sqlName) {
        this.sqlName = sqlName;
    }

    public List<SqlSearchVO> getQueryData() {
        return queryData;
    }

    public void setQueryData(List<SqlSearchVO> queryData) {
        this.queryData = queryData;
    }

    public Map<String, Object> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(Map<String, Object> paramsMap) {
        this.paramsMap = paramsMap;
    }

    /**
     * Returns null if setFieldList was never called.
     */
    public List<BizCustGridFieldVO> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<BizCustGridFieldVO> fieldList) {
        this.fieldList = fieldList;
    }

}
