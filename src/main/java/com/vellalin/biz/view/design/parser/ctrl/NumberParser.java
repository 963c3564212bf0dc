/*
 * Renders a number input as an "ab-number" tag. handleAttr copies the optional coinValue, comdify,
 * decimalPlace and convertCurrency settings from the column's JSON map.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import cn.hutool.core.util.StrUtil;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

/**
 * 数字输入框控件
 */
@Component
public class NumberParser extends AbstractCtrlParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.NUMBER;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Element abNumber = this.createElement("ab-number", column);
        this.handleAttr(abNumber, column);
        return abNumber.toString();
    }

    /**
     * attr属性处理器
     *
     * @param abNumber
     * @param column
     */
    private void handleAttr(Element abNumber, DesignColumn column) {
        // coinValue must be a String when present, and it is written only when non-empty.
        String coinValue = (String) column.getJson().get("coinValue");
        if (StrUtil.isNotEmpty(coinValue)) {
            abNumber.attr("coin-value", coinValue);
        }

        Object comdify = column.getJson().get("comdify");
        // The flags comdify and convertCurrency must be Boolean when present; only true adds the
        // attribute, while false and null leave it off.
        if (comdify != null && (boolean) comdify) {
            abNumber.attr(":comdify", Boolean.toString(true));
        }

        // decimalPlace must be an Integer, e.g. 2 gives :decimal-place="2"; when absent, no
        // attribute is added.
        Integer decimalPlace = (Integer) column.getJson().get("decimalPlace");
        if (decimalPlace != null) {
            abNumber.attr(":decimal-place", decimalPlace.toString());
        }

        Object convertCurrency = column.getJson().get("convertCurrency");
        if (convertCurrency != null && (boolean) convertCurrency) {
            abNumber.attr(":convert-currency", Boolean.toString(true));
        }


    }

}
