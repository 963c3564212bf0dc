/*
 * Holds four distinct hash-framed separator strings as public static final constants.
 */
package com.vellalin.biz.chart.constant;

/**
 * @Description 常用分隔符
 */
public class Delimiters {

    public static final String tripleUnderscore = "#___#";
    public static final String underscoreHash = "#_#_#";
    public static final String doubleUnderscoreHash = "#__#__#";
    public static final String dashHash = "#-#-#";
}
