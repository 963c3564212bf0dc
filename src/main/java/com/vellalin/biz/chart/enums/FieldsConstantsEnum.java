/*
 * Lists the display formats a grid field can take, such as JSON, number, date picker, dictionary,
 * script, dialog lookup and percent. Each constant pairs a type code from getType, for DATEPICKER
 * date_picker, with a label from getDesc.
 */
package com.vellalin.biz.chart.enums;

public enum FieldsConstantsEnum {
    /**
     * json
     */
    JSON("json", "JSON"),

    /**
     * 数字格式化
     */
    DECIMAL("decimal", "数字格式化"),

    /**
     * 日期控件
     */
    DATEPICKER("date_picker", "日期控件"),

    /**
     * 数据字典
     */
    DIC("dic", "数据字典"),

    /**
     * js格式化
     */
    JAVASCRIPT ("javascript","js格式化"),

    /**
     * 自定义查询
     */
    DIALOG("dialog", "自定义查询"),

    /**
     * 百分比
     */

    PERCENT("percent", "百分比");




    private final String type;

    private final String desc;

    FieldsConstantsEnum(String type, String desc) {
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
