/*
 * Groups String constants: a Y/N flag pair, padded SQL operators, Java simple type names and
 * lower-case column type names.
 */
package com.vellalin.biz.chart.constant;

/**
 * @Description SQL 相关常量
 */
public class SqlConstants {

    // 逻辑
    public static final String flagYes = "Y";
    public static final String flagNo = "N";

    // SQL 操作符
    public static final String equalsOp = " = ";
    /**
     * Each operator carries its own surrounding spaces, so "age" + greaterOrEqualOp + "18" joins
     * to "age >= 18" with no extra padding.
     */
    public static final String greaterOrEqualOp = " >= ";
    public static final String lessOrEqualOp = " <= ";
    public static final String likeOp = " LIKE ";
    public static final String inOp = " IN ";

    // Java 基础类型名
    public static final String dateType = "Date";
    public static final String stringType = "String";
    public static final String integerType = "Integer";
    public static final String doubleType = "Double";


    public static final String intType ="int";
    public static final String varcharType ="varchar";
    public static final String clobType = "clob";
    public static final String numberType = "number";
    public static final String doubleSqlType = "double";
    /**
     * dateSqlType "date" differs from dateType "Date" only in case, so equals tells them apart and
     * equalsIgnoreCase does not.
     */
    public static final String dateSqlType = "date";
    public static final String datetimeType= "datetime";
    public static final String textType = "text";
}
