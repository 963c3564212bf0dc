/*
 * Lists the input controls a query condition can use, each pairing a type code with a Chinese
 * label. DECIMAL is labelled as a single-line text box, not as a number format.
 */
package com.vellalin.biz.chart.enums;

public enum QueryConstantsEnum {
    /**
     * 单行文本框
     */
    DECIMAL("decimal", "单行文本框"),

    /**
     * 日期控件
     */
    DATEPICKER("date_picker", "日期控件"),

    /**
     * 数据字典
     */
    DIC("dic", "数据字典"),

    /**
     * json
     */
    JSON("json", "JSON"),


    /**
     * 对话框
     */
    DIALOG("dialog", "对话框");


    private final String type;

    private final String desc;

    QueryConstantsEnum(String type, String desc) {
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
