/*
 * Renders a single-choice button group as an "ab-radio-group" tag using SelectParser's inherited
 * handleAttr; unlike the multi-select, it sets no ":multiple" attribute.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

/**
 * 单选按钮解析器
 */
@Component
public class RadioParser extends SelectParser {
    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.RADIO;
    }


    @Override
    public String parserCtrlHtml(DesignColumn column) {

        Element abRadio = this.createElement("ab-radio-group", column);

        this.handleAttr(abRadio, column);

        return abRadio.toString();
    }
}
