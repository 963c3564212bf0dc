/*
 * Turns a region column into an ab-cascader element built by the shared createElement helper. Its
 * lookup and tree fields are all fixed, so nothing is read from the column's JSON settings.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

@Component
public class RegionParser extends AbstractCtrlParser {
    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.REGION;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Element cascadeSelect = createElement("ab-cascader", column);
        // Every region cascader uses the same areaQuery lookup. A node shows its name and stores
        // its id, and children are linked by matching their parentId to a parent's id.
        cascadeSelect.attr("dialog-key", "areaQuery");
        cascadeSelect.attr("label-field", "name");
        cascadeSelect.attr("value-field", "id");
        cascadeSelect.attr("parent-key", "parentId");
        cascadeSelect.attr("child-key", "id");
        return cascadeSelect.toString();
    }
}
