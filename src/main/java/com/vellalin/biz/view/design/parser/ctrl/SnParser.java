/*
 * Turns a row-number column into a minimal ab-sn element: a binding, a visibility check and a row
 * index. It has no validation, read-only state or JSON settings.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

@Component
public class SnParser extends AbstractCtrlParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.SN;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        // 构建根节点 <ab-sn></ab-sn>
        Element element = newElement("ab-sn");
        // 设置变量名 v-model="model[code]"
        bindVModel(element, column);
        // 设置字段权限 v-if="column.xxxPermission != 'H'"
        setPermission(element, column);
        // 设置行索引
        element.attr(":index", "index");
        // :index is bound to the bare expression index, so the template that holds this markup
        // must define a variable named index, such as a row loop counter.
        return element.toString();
    }
}
