/*
 * Renders the flow-approval content control as a bare "ab-flow-quote" tag, reading nothing from
 * the column's JSON beyond what createElement uses.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

/**
 * 流程审批内容控件解析器
 */
@Component
public class FlowQuoteParser extends AbstractCtrlParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.FLOWQUOTE;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Element flowQuote = this.createElement("ab-flow-quote", column);
        return flowQuote.toString();
    }
}
