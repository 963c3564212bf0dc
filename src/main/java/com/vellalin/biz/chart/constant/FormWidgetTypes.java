package com.vellalin.biz.chart.constant;

/**
 * 组件类型
 */
public interface FormWidgetTypes {
    /**
     * 文本框
     */
    String textInput = "text_input";

    /**
     * 文本域
     */
    String textarea = "textarea";

    /**
     * 时间选择框
     */
    String datePicker = "date_picker";

    /**
     * 下拉框
     */
    String selectInput = "select_input";

    /**
     * 数据字典
     */
    String dic = "dic";

    /**
     * 单选框
     */
    String radio = "radio";

    /**
     * 数据字典生成的单选框
     */
    String dicRadio = "dic_radio";

    /**
     * 普通多选框
     */
    String checkbox = "checkbox";

    /**
     * 数据字典生成的多选框
     */
    String dicCheckbox = "dic_checkbox";

    /**
     * json
     */
    String json = "json";

    /**
     * 对话框展示
     */
    String dialog = "dialog";

    /**
     * 浮点数
     */
    String decimal = "decimal";

    /**
     * javascript
     */
    String javascript = "javascript";
}
