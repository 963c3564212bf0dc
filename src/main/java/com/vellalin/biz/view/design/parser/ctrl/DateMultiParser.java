/*
 * Renders a date-segment control as an "ab-multiple-date" tag, reading type, format, limit and
 * bounds from the column's JSON map under dateMulti-prefixed keys. The bound handling matches
 * DateParser's but uses its own keys and tag, and adds a colon-prefixed limit.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import java.util.Map;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

/**
 * 日期段控件解析器
 */
@Component
public class DateMultiParser extends DateParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.DATE_MULTI;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Map<String, Object> dataMap = column.getJson();
        Element abDate = createElement("ab-multiple-date", column);

        setAttrIfNotEmpty("type", dataMap.get("dateMultiType"), abDate);
        setAttrIfNotEmpty("format", dataMap.get("dateMultiFormat"), abDate);
        setAttrIfNotEmpty(":limit", dataMap.get("limit"), abDate);
        Object dateMin = dataMap.get("dateMultiMin");
        // A bound whose text starts with "data" is written under ":min" instead of "min", the same
        // colon form used for limit above. Any other value, including null, goes through the plain
        // name.
        if (null != dateMin && dateMin.toString().startsWith("data")) {
            setAttrIfNotEmpty(":min", dateMin, abDate);
        } else {
            setAttrIfNotEmpty("min", dateMin, abDate);
        }
        Object dateMax = dataMap.get("dateMultiMax");
        if (null != dateMax && dateMax.toString().startsWith("data")) {
            setAttrIfNotEmpty(":max", dateMax, abDate);
        } else {
            setAttrIfNotEmpty("max", dateMax, abDate);
        }
        return abDate.toString();
    }
}
