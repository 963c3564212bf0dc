/*
 * Holds the settings for one dialog-backed value as plain strings: a dialog key, label and value
 * field names, a parameter string, a name, a database value and a database label column. There is
 * no logic; every field starts as null and is read or replaced through its accessor.
 */
package com.vellalin.biz.chart.entity.vo;

public class DiaLogFormartVO {

    /**
     * These four strings are stored exactly as given. No trimming, check or default is applied, so
     * null passes through unchanged.
     */
    private String dialogKey;
    private String labelField;
    private String valueField;
    private String param;

    private String name;

    /**
     * Kept separate from name and labelColumn. Nothing in this class links or fills one from
     * another.
     */
    private String dbVal;

    private String labelColumn; //数据库的列label

    public String getLabelColumn() {
        return labelColumn;
    }

    public void setLabelColumn(String labelColumn) {
        this.labelColumn = labelColumn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDbVal() {
        return dbVal;
    }

    public void setDbVal(String dbVal) {
        this.dbVal = dbVal;
    }

    public String getDialogKey() {
        return dialogKey;
    }

    public void setDialogKey(String dialogKey) {
        this.dialogKey = dialogKey;
    }

    public String getLabelField() {
        return labelField;
    }

    public void setLabelField(String labelField) {
        this.labelField = labelField;
    }

    public String getValueField() {
        return valueField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
