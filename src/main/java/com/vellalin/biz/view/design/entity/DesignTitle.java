/*
 * Holds a title block parsed from design json, with its text, font size and position;
 * DesignJsonUtil sets its parent and raw json, and its type key is always TITLE.
 */
package com.vellalin.biz.view.design.entity;

public class DesignTitle extends DesignCommon {

    // 字体大小
    private int fontSize;

    // 文本内容
    private String text;

    // 字体位置
    private String position;

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String getAbType() {
        return AbTypes.TITLE.getKey();
    }
}
