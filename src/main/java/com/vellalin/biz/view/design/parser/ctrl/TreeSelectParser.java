/*
 * Turns a tree-select column into an ab-tree-select element built by createElement. An optional
 * dictionary code and an optional multi-select flag are copied from the column's JSON settings.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import java.util.Map;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

@Component
public class TreeSelectParser extends AbstractCtrlParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.TREE_SELECT;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Map<String, Object> dataMap = column.getJson();
        // 构建根节点 <ab-tree-select></ab-tree-select>
        Element treeSelect = createElement("ab-tree-select", column);
        // 设置JSON 属性，如果不为空则设置属性，否则不设置
        setAttrIfNotEmpty("dic-code", dataMap.get("dicCode"), treeSelect);
        // dic-code is literal text, while :multiple is a bound expression, so a stored true
        // arrives as a boolean. Settings that are absent or empty add no attribute.
        setAttrIfNotEmpty(":multiple", dataMap.get("multiple"), treeSelect);
        return treeSelect.toString();
    }
}
