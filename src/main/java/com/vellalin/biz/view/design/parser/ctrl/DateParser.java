/*
 * Renders a date control as an "ab-date" tag from the column's JSON map. The min and max bounds
 * choose between plain and colon-prefixed attribute names by their text. It also holds toJsArray,
 * which subclasses call to turn a list or string into an array literal.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import cn.hutool.core.util.ObjectUtil;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

/**
 * 日期控件解析器
 */
@Component
public class DateParser extends AbstractCtrlParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.DATE;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Map<String, Object> dataMap = column.getJson();
        Element abDate = createElement("ab-date", column);

        setAttrIfNotEmpty("type", dataMap.get("dateType"), abDate);
        setAttrIfNotEmpty("format", dataMap.get("dateFormat"), abDate);
        Object dateMin = dataMap.get("dateMin");
        // Text beginning with "data" goes under ":min"; any other value, or null, is handed to the
        // plain "min" name.
        if (null != dateMin && dateMin.toString().startsWith("data")) {
            setAttrIfNotEmpty(":min", dateMin, abDate);
        } else {
            setAttrIfNotEmpty("min", dateMin, abDate);
        }
        Object dateMax = dataMap.get("dateMax");
        if (null != dateMax && dateMax.toString().startsWith("data")) {
            setAttrIfNotEmpty(":max", dateMax, abDate);
        } else {
            setAttrIfNotEmpty("max", dateMax, abDate);
        }
        return abDate.toString();
    }

    /**
     * Returns "[]" for null or zero length. A List gives each element in single quotes, e.g. [a,
     * b] becomes "['a','b']", and a String "x" gives "['x']"; other non-empty types produce only
     * the brackets.
     */
    protected static String toJsArray(Object obj) {
        if (ObjectUtil.length(obj) == 0) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (obj instanceof List) {
            for (Object s : (List<?>)obj) {
                builder.append("'").append(s).append("',");
            }
            // Drops the comma left after the last list element; the list has at least one element
            // here, because length zero returned early.
            builder.replace(builder.length() - 1, builder.length(), "");
        }
        if (obj instanceof String) {
            builder.append("'").append(obj).append("'");
        }
        builder.append("]");
        return builder.toString();
    }
}
