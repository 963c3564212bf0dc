/*
 * Maps the operator text used in chart SQL conditions to the ConditionType that the query layer
 * works with.
 */
package com.vellalin.biz.chart.sql;

import com.vellalin.base.query.ConditionType;

/**
 * 条件类型转换
 */
public class ConditionTypeConverter {
    /**
     * 将条件操作符转为条件类型
     * @param cnType 操作符
     * @return 条件类型
     */
    public static ConditionType toConditionType(String cnType){
        // Matching is exact and case-sensitive, so "LIKE" or "not  in" with two spaces reaches the
        // default and throws. A null operator throws NullPointerException from the switch.
        switch (cnType) {
            case "=":
                return ConditionType.EQUAL;
            case "<":
                return ConditionType.LESS;
            case "<=":
                return ConditionType.LESS_EQUAL;
            case ">":
                return ConditionType.GREAT;
            case ">=":
                return ConditionType.GREAT_EQUAL;
            case "<>":
            // Both spellings of inequality give NOT_EQUAL.
            case "!=":
                return ConditionType.NOT_EQUAL;
            case "like":
                return ConditionType.LIKE;
            case "llike":
                // "llike" and "rlike" select left and right like respectively.
                return ConditionType.LEFT_LIKE;
            case "rlike":
                return ConditionType.RIGHT_LIKE;
            case "in":
                return ConditionType.IN;
            case "not in":
                return ConditionType.NOT_IN;
            case "is null":
                return ConditionType.IS_NULL;
            case "not null":
                return ConditionType.NOTNULL;
            default:
                throw new IllegalArgumentException("无法转换条件类型(" + cnType + " )");
        }

    }
}
