/*
 * Renders a date-range control as an "ab-range-date" tag from the column's JSON map. It adds
 * object and value mappings, range type and format, optional day-count attributes and min/max
 * bounds. The value mapping passes through DateParser.toJsArray, so a list becomes a single-quoted
 * array literal.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import cn.hutool.core.util.StrUtil;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import java.util.Map;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

@Component
public class DateRangeParser extends DateParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.DATE_RANGE;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Map<String, Object> dataMap = column.getJson();
        Element abDate = createElement("ab-range-date", column);

        setAttrIfNotEmpty(":object-mapping", dataMap.get("objectRangeMapping"), abDate);
        setAttrIfNotEmpty(":value-mapping", toJsArray(dataMap.get("valueRangeMapping")), abDate);
        // dateRangeType has to be present, since toString is called on it directly; the string is
        // kept for the "datetimerange" check below.
        String type = dataMap.get("dateRangeType").toString();
        setAttrIfNotEmpty("type", type, abDate);
        setAttrIfNotEmpty("format", dataMap.get("dateRangeFormat"), abDate);
        Object dayNumberColumn = dataMap.get("dayNumberColumn");
        // The day-number attributes are added only when dayNumberColumn has non-empty text;
        // without it, the type, dict and half-day settings are ignored.
        if(null != dayNumberColumn && StrUtil.isNotEmpty(dayNumberColumn.toString())){
            abDate.attr("day-number-column", dayNumberColumn.toString());
            setAttrIfNotEmpty("day-number-type", dataMap.get("dayNumberType"), abDate);
            setAttrIfNotEmpty("day-number-type-dict", dataMap.get("dayNumberTypeDict"), abDate);
            // ":day-half" applies only to the "datetimerange" type; other range types never get
            // it, even with a day-number column.
            if("datetimerange".equals(type)){
                setAttrIfNotEmpty(":day-half", dataMap.get("dayHalf"), abDate);
            }
        }
        Object dateMin = dataMap.get("dateRangeMin");
        if (null != dateMin && dateMin.toString().startsWith("data")) {
            setAttrIfNotEmpty(":min", dateMin, abDate);
        } else {
            setAttrIfNotEmpty("min", dateMin, abDate);
        }
        Object dateMax = dataMap.get("dateRangeMax");
        if (null != dateMax && dateMax.toString().startsWith("data")) {
            setAttrIfNotEmpty(":max", dateMax, abDate);
        } else {
            setAttrIfNotEmpty("max", dateMax, abDate);
        }
        return abDate.toString();
    }
}
