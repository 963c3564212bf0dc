/*
 * Renders a multi-line text box as an "ab-input" tag of type "textarea", with a rows count taken
 * from the column's JSON map.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import java.util.Map;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

/**
 * 多行文本解析器
 */
@Component
public class MultiTextParser extends AbstractCtrlParser {
    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.MULTITEXT;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Map<String, Object> dataMap = column.getJson();
        Element abMultiText = this.createElement("ab-input", column);
        abMultiText.attr("type", "textarea");
        // A missing or null rows entry defaults to 2; any other value is written through toString,
        // so 5 gives rows="5".
        if(null == dataMap.get("rows")){
            abMultiText.attr("rows","2");
        }else {
            abMultiText.attr("rows", dataMap.get("rows").toString());
        }
        return abMultiText.toString();
    }
}
