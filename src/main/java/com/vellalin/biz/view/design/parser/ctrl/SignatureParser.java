/*
 * Turns a signature column into an ab-signature element that carries the column code and an
 * explicit only-write flag.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

@Component
public class SignatureParser extends AbstractCtrlParser {
    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.SIGNATURE;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Element signature = createElement("ab-signature", column);
        // The column code is passed as literal text in addition to whatever createElement adds.
        signature.attr("column-name", column.getCode());
        // Only a Boolean true gives :only-write="true". A missing setting gives "false", so the
        // attribute is always written.
        Object onlyWrite = column.getJson().get("onlyWrite");
        if (onlyWrite != null && (Boolean)onlyWrite) {
            signature.attr(":only-write", Boolean.toString(true));
        } else {
            signature.attr(":only-write", Boolean.toString(false));
        }
        return signature.toString();
    }
}
