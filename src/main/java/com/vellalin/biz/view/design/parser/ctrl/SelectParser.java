/*
 * Turns a dropdown column into ab-select markup. createElement builds the base element and
 * handleAttr then reads the column's JSON to add a numeric flag and one of two option sources: a
 * fixed list written inline as :options, or a data-dictionary code. Subclasses can reuse or
 * override the protected handleAttr hook.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

@Component
public class SelectParser extends AbstractCtrlParser {

    /**
     * dicType values that choose the option source. DIC_DATA_TYPE is also the JSON key that holds
     * the fixed entries, even when dicType is statusData.
     */
    private static final String STATUS_DATA_TYPE = "statusData";
    private static final String DIC_DATA_TYPE = "dicData";

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.SELECT;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        // 构建根节点 <ab-select></ab-select>
        Element abSelect = createElement("ab-select", column);

        // 单独处理一些属性
        handleAttr(abSelect, column);

        return abSelect.toString();
    }

    /**
     * fieldType must be present, because toString is called on it directly. The two dicType checks
     * are independent, but one value can match only one of them, so at most one option source is
     * added.
     */
    protected void handleAttr(Element abSelect, DesignColumn column) {
        Map<String, Object> dataMap = column.getJson();
        // 如果是数值类型，则设置校验为数字
        if ("number".equals(dataMap.get("fieldType").toString())) {
            abSelect.attr(":is-number", "true");
        }
        String dicType = (String) dataMap.get("dicType");
        // 固定数据
        if (StrUtil.equals(dicType, STATUS_DATA_TYPE)) {
            // Each entry is turned into a map, and its value and label are copied as strings into
            // key/text pairs. ImmutableMap keeps the key-then-text order, and both fields must be
            // non-null.
            Object statusData = dataMap.get(DIC_DATA_TYPE);
            List<Map<String, String>> dicData = new ArrayList<>();
            for (Object dicDatum : (List) statusData) {
                Map<String, Object> dicMap = BeanUtil.beanToMap(dicDatum);
                dicData.add(ImmutableMap.of("key", dicMap.get("value").toString(), "text", dicMap.get("label").toString()));
            }
            // Double quotes become single quotes so the JSON fits inside the double-quoted
            // attribute. For example, [{"key":"1","text":"A"}] becomes [{'key':'1','text':'A'}].
            abSelect.attr(":options", JsonUtils.toJSONString(dicData).replace("\"", "'"));
        }
        // 数据字典
        if (StrUtil.equals(dicType, DIC_DATA_TYPE)) {
            // The dictionary code is passed as literal text. dicCode must be present when dicType
            // is dicData.
            abSelect.attr("dic-code", dataMap.get("dicCode").toString());
        }
    }
}
