/*
 * Renders a multi-select as the same "ab-select" tag as SelectParser, using the inherited
 * handleAttr, then turns multiple selection on.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

/**
 * 多选解析器
 */
@Component
public class MultiSelectParser extends SelectParser{

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.MULTISELECT;
    }


    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Element abMultiSelect = this.createElement("ab-select", column);

        // Runs before ":multiple" is set, so the later attr call replaces any ":multiple" value
        // this step may have written.
        this.handleAttr(abMultiSelect, column);

        //控件需要特殊处理
        abMultiSelect.attr(":multiple","true");
        return abMultiSelect.toString();
    }

}
