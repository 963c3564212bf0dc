/*
 * Renders a single-line text box as a plain "ab-input" tag; unlike the multi-line parser, it adds
 * no type or rows attribute.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

/**
 * 单行文本解析器
 */
@Component
public class OneTextParser extends AbstractCtrlParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.ONETEXT;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Element input = this.createElement("ab-input", column);
        return input.toString();
    }
}
