/*
 * Lists the ways a button click can be handled, each pairing a type code string with a Chinese
 * description; getType returns the code and getDesc the label.
 */
package com.vellalin.biz.chart.enums;

public enum BtnClickTypeEnum {

    /**
     * 直接请求
     */
    DIRECTREQUEST("directRequest","直接请求"),


    /**
     * 事件
     */
    EVENTBTN("eventBtn","事件"),


    /**
     * tab
     */
    TAB("tab","tab页面"),


    /**
     * top对话框
     */
    TOPDIALOG("topDialog","top对话框"),


    /**
     * 打开新页面
     */
    NEWPAGE("newPage","打开新页面");




    private final String type;

    private final String desc;

    BtnClickTypeEnum(String type, String desc) {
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
