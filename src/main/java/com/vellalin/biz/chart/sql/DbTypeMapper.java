/*
 * Normalizes database column type names to a small set of standard names: varchar, number, double,
 * date, datetime and text. Any other name is returned lower-cased.
 */
package com.vellalin.biz.chart.sql;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类型映射
 */
public class DbTypeMapper {
    private static Logger logger = LoggerFactory.getLogger(DbTypeMapper.class);

    /**
     * 数据库类型映射到标准类型
     *
     * @param dataType 类型
     */
    public static String toStandardType(String dataType) {
        // Input is lower-cased first, so "VARCHAR2" matches the varchar list; a null type throws
        // NullPointerException.
        String dbType = dataType.toLowerCase();
        
        // Types carrying a length or precision, such as "varchar(20)" or "decimal(10,2)", match no
        // entry and come back only lower-cased.
        String number = "tinyint,bigint,smallint,int,decimal,number,numeric,BIGINT UNSIGNED,bigint unsigned";
        String doubleCol = "double,float";
        String date = "date";
        String datetime = "timestamp,datetime";
        String text = "clob,text";
        String varchar = "varchar,varchar2,char";

        // No name appears in two lists, so the order of these checks does not change the result.
        boolean isChar = inList(dbType, varchar);
        if (isChar) {
            return "varchar";
        }

        boolean isNumber = inList(dbType, number);
        if (isNumber) {
            return "number";
        }
        boolean isDouble = inList(dbType, doubleCol);
        if (isDouble) {
            return "double";
        }

        boolean isDate = inList(dbType, date);
        if (isDate) {
            return "date";
        }

        boolean isDateTime = inList(dbType, datetime);
        if (isDateTime) {
            return "datetime";
        }
        boolean isText = inList(dbType, text);
        if (isText) {
            return "text";
        }

        return dbType;
    }

    private static boolean inList(String dbType, String typeList) {
        // Whole names are compared after splitting on commas, so "int" does not match "integer" or
        // "interval".
        String[] aryType = typeList.split(",");
        for (String str : aryType) {
            if (dbType.equals(str)) {
                return true;
            }
        }
        return false;
    }

}
