/*
 * Holds map key names as String constants. Each value spells the same as its field name, so
 * ViewDataKeys.code and the literal "code" are interchangeable.
 */
package com.vellalin.biz.chart.constant;

/**
 * @Description 视图数据常量
 */
public class ViewDataKeys {

    public static final String dialogKey = "dialogKey";
    public static final String val = "val";
    public static final String value = "value";
    public static final String key = "key";
    public static final String coinValue = "coinValue";
    public static final String isDecimal = "isDecimal";
    public static final String decimalValue = "decimalValue";
    public static final String code = "code";
    public static final String showValue = "showValue";
    public static final String param = "param";
    public static final String fieldName = "fieldName";
}
