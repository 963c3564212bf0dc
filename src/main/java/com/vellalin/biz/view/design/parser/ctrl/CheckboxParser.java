/*
 * Renders a checkbox column as an ab-checkbox-group tag, reusing the handleAttr inherited from
 * SelectParser and changing only the control type and tag name.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

/**
 * 复选框控件解析器
 *
 */
@Component
public class CheckboxParser extends SelectParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.CHECKBOX;
    }

    @Override
    public String parserCtrlHtml(DesignColumn designColumn) {
        Element abCheckbox = createElement("ab-checkbox-group",designColumn);
        this.handleAttr(abCheckbox, designColumn);
        return abCheckbox.toString();
    }
}
