/*
 * Base class for column control parsers: each subclass names the control type it handles and
 * renders that column's tag. createElement gives every subclass the same starting element by
 * applying the shared ParserUtil steps in a fixed order: v-model, events, placeholder, permission,
 * validation rules and then read-only disabling.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;
import com.vellalin.biz.view.design.parser.ParserUtil;

import org.jsoup.nodes.Element;

/**
 * 控件解析器抽象类
 *
 */
public abstract class AbstractCtrlParser extends ParserUtil {

    public abstract BizColumnCtrlType getCtrlType();

    public abstract String parserCtrlHtml(DesignColumn designColumn);

    protected Element createElement(String elementName, DesignColumn designColumn) {
        Element element = newElement(elementName);
        this.bindVModel(element, designColumn);
        this.setEventHandlers(element, designColumn);
        this.setPlaceholder(element, designColumn);
        this.setPermission(element, designColumn);
        this.addValidationRules(element, designColumn);
        this.setDisabledIfReadOnly(element, designColumn);
        return element;
    }
}
