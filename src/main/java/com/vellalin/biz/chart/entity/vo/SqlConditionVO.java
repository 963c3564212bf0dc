/*
 * Describes one configurable query condition: the table and column it targets, its data and
 * display types, its formatting, default value, layout span, bracket and and/or joining, and
 * whether it is required. It also carries loosely typed lists and maps for dictionary data, dialog
 * options and extra settings. Every member is a plain pass-through accessor; no field has a
 * default value or any validation.
 */
package com.vellalin.biz.chart.entity.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SqlConditionVO implements Serializable {

    /**
     * Fixed version id for Java serialization. Changing it breaks reading of earlier serialized
     * instances.
     */
    private static final long serialVersionUID = 56568657876L;

    /**
     * Boxed Integer that starts as null. This also holds for init, colMuti, isMust and sn, so any
     * unboxing needs a null check first.
     */
    private Integer isCustomer;

    private String tableName;  //表编号

    private String tableAlias;  //表别名

    private String name; //参数名称

    private String fieldName; //列编号

    private String fieldDesc;

    private String dataType; //查询参数数据类型

    /**
     * Stored as given; nothing in this class reads or checks it.
     */
    private String cntype;

    private String formatType; //时间格式化

    private String showType; //区间类型

    /**
     * The raw string form of the format settings. It is kept alongside formatConfJsonList, and no
     * code here converts one into the other, so the two can disagree unless the code that fills
     * them keeps them in step.
     */
    private String formatConf;

    private Integer init;

    private String dfDataType; //默认值类型

    private String val; //默认值

    private Integer colMuti; //区间跨几列

    private String paramType; //参数类型

    /**
     * Stored as given. The getter does not turn null into an empty string, unlike
     * SqlSearchVO.getBracket.
     */
    private String bracket; //括号

    /**
     * No default is applied. The getter returns null if nothing was set, unlike SqlSearchVO, which
     * falls back to "and".
     */
    private String andOr; //与或关系  and, or

    private Integer isMust;

    private Integer sn;

    /**
     * Raw Map elements, so nothing checks entry types. For serialization the list, and every map
     * in it, must be serializable.
     */
    private List<Map> formatConfJsonList; //字典配置

    /**
     * A free-form string held next to the structured lists; it is not parsed here.
     */
    private String json;

    /**
     * Raw Map, filled only by setDialogConf. As with dictList and extendConf, its contents must be
     * serializable for the object to serialize.
     */
    private Map dialogConf; //dialog of data option configuration.

    private String controlType; //控制类型 dic

    /**
     * Filled only through setDictList. It starts as null rather than as an empty list.
     */
    private List<Map> dictList; //存放字典的列表

    private Map extendConf;

    /**
     * Static, so it returns the serialization constant without needing an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Map getExtendConf() {
        return extendConf;
    }

    public void setExtendConf(Map extendConf) {
        this.extendConf = extendConf;
    }

    public Map getDialogConf() {
        return dialogConf;
    }

    public void setDialogConf(Map dialogConf) {
        this.dialogConf = dialogConf;
    }

    public List<Map> getDictList() {
        return dictList;
    }

    public void setDictList(List<Map> dictList) {
        this.dictList = dictList;
    }

    /**
     * Returns exactly the stored string, or null if it was never set.
     */
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result affect this
     * object.
     */
    public List<Map> getFormatConfJsonList() {
        return formatConfJsonList;
    }

    public void setFormatConfJsonList(List<Map> formatConfJsonList) {
        this.formatConfJsonList = formatConfJsonList;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldDesc() {
        return fieldDesc;
    }

    public void setFieldDesc(String fieldDesc) {
        this.fieldDesc = fieldDesc;
    }

    public String getCntype() {
        return cntype;
    }

    public void setCntype(String cntype) {
        this.cntype = cntype;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getFormatConf() {
        return formatConf;
    }

    public void setFormatConf(String formatConf) {
        this.formatConf = formatConf;
    }

    public Integer getInit() {
        return init;
    }

    public void setInit(Integer init) {
        this.init = init;
    }

    public String getDfDataType() {
        return dfDataType;
    }

    public void setDfDataType(String dfDataType) {
        this.dfDataType = dfDataType;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public Integer getColMuti() {
        return colMuti;
    }

    public void setColMuti(Integer colMuti) {
        this.colMuti = colMuti;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getBracket() {
        return bracket;
    }

    public void setBracket(String bracket) {
        this.bracket = bracket;
    }

    public String getAndOr() {
        return andOr;
    }

    public void setAndOr(String andOr) {
        this.andOr = andOr;
    }

    public Integer getIsMust() {
        return isMust;
    }

    public void setIsMust(Integer isMust) {
        this.isMust = isMust;
    }

    public Integer getSn() {
        return sn;
    }

    public void setSn(Integer sn) {
        this.sn = sn;
    }

    public Integer getIsCustomer() {
        return isCustomer;
    }

    public void setIsCustomer(Integer isCustomer) {
        this.isCustomer = isCustomer;
    }
}
