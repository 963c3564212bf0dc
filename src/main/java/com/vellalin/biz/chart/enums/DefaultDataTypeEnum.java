/*
 * Lists the sources a default value can come from: a fixed value, or the current date, user id,
 * account, full name, group id or group name. Each constant pairs a lowercase type code with a
 * Chinese label returned by getDesc.
 */
package com.vellalin.biz.chart.enums;

public enum DefaultDataTypeEnum {

    /**
     * 固定值
     */
    FIXED_VALUE("fixed_value", "固定值"),

    /**
     * 当前日期
     */

    CURRENT_DATA("current_data", "当前日期"),

    /**
     * 当前用户id
     */
    CURRENT_USERID("current_userid", "当前用户id"),

    /**
     * 当前用户账户
     */
    CURRENT_USERNAME("current_username", "当前用户账户"),

    /**
     * 当前用户名
     */
    CURRENT_FULLNAME("current_fullname", "当前用户名"),

    /**
     * 当前组织id
     */
    CURRENT_GROUPID("current_groupid", "当前组织id"),

    /**
     * 当前组织名称
     */
    CURRENT_GROUPNAME ("current_groupname","当前组织名称");

    private final String type;

    private final String desc;

    DefaultDataTypeEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }


}
