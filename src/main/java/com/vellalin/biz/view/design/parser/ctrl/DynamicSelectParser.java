/*
 * Renders a dynamic drop-down as an "ab-dynamic-select" tag whose data comes from a dialog key.
 * handleAttr checks the three required keys in the column's JSON map and adds optional filtering.
 * It then hands the map to addDialogParamAttr, which merges params and their defaults into a
 * ":param" object literal.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

/**
 * 自定义下拉解析器
 */
@Component
public class DynamicSelectParser extends AbstractCtrlParser {
    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.DYNAMIC_SELECT;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Element select = this.createElement("ab-dynamic-select", column);
        this.handleAttr(select, column);
        return select.toString();
    }

    private void handleAttr(Element element, DesignColumn column) {
        Map<String, Object> config = column.getJson();

        Object dialogKey = config.get("dialogKey");
        Object valueField = config.get("valueField");
        Object labelField = config.get("labelField");
        // Each of dialogKey, valueField and labelField must be non-null and non-empty, and the
        // casts below mean each must be a String.
        if (!ObjectUtil.isAllNotEmpty(dialogKey, valueField, labelField)) {
            throw new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("dialogKey,valueField,labelField 不能为空"));
        }

        element.attr("dialog-key", (String) dialogKey);
        element.attr("label-field", (String) labelField);
        element.attr("value-field", (String) valueField);

        Object filterable = config.get("filterable");
        // filterable must be a Boolean when present. Only true turns filtering on, and then
        // filterField is required, otherwise a BusinessMessage is thrown.
        if (filterable != null && (boolean) filterable) {
            element.attr(":filterable", Boolean.toString(true));
            Assert.notNull(config.get("filterField"), () -> new BusinessMessage(BizApiCodes.BIZ_FORM_DESIGN_COMMON_ERROR.formatDefaultMessage("过滤关键字段filterable 不能为空")));
            String filterField = (String) config.get("filterField");
            // Hyphens become "$", e.g. "user-name" gives "user$name".
            element.attr("filter-field", filterField.replace("-", "$"));
        }

        this.addDialogParamAttr(element, column.getJson());
    }

    /**
     * 添加对话框参数
     *
     * @param element
     * @param config
     */
    private void addDialogParamAttr(Element element, Map<String, Object> config) {
        Object params = config.get("params");
        Object paramsDefaultValue = config.get("paramsDefaultValue");
        // If both params and paramsDefaultValue are empty, the element gets no ":param" attribute.
        if (ObjectUtil.isEmpty(paramsDefaultValue) && ObjectUtil.isEmpty(params)) {
            return;
        }

        // Both entries are treated as string-to-string maps; a null one becomes an empty map so
        // the key union below still works.
        LinkedHashMap<String, String> defaultValueMap = CastUtils.cast(ObjectUtil.defaultIfNull(paramsDefaultValue, new LinkedHashMap<>()));
        LinkedHashMap<String, String> paramsMap = CastUtils.cast(ObjectUtil.defaultIfNull(params, new LinkedHashMap<>()));
        // The key set is the union of both maps; as a HashSet it fixes no order, so key order in
        // the literal can vary between runs.
        Set<String> keySet = new HashSet<>();
        keySet.addAll(paramsMap.keySet());
        keySet.addAll(defaultValueMap.keySet());

        StringBuffer strBuffer = new StringBuffer("{");
        for (String key : keySet) {
            String paramValue = paramsMap.get(key);
            String defaultValue = defaultValueMap.get(key);

            if (StrUtil.isAllEmpty(paramValue, defaultValue)) {
                continue;
            }
            // Hyphens become "$" so each key can stand unquoted in the generated object literal.
            strBuffer.append(key.replace("-", "$")).append(":");
            // With both values set the output is "expr || 'default'": params
            // {"user-id":"data.uid"} with defaults {"user-id":"1"} yields user$id:data.uid || '1'.
            // A param alone is written bare, and a default alone is quoted.
            if (StrUtil.isNotEmpty(paramValue) && StrUtil.isNotEmpty(defaultValue)) {
                strBuffer.append(paramValue).append(" || ").append("'"+defaultValue+"'");
            } else if (StrUtil.isNotEmpty(paramValue) && StrUtil.isEmpty(defaultValue)) {
                strBuffer.append(paramValue);
            } else if (StrUtil.isEmpty(paramValue) && StrUtil.isNotEmpty(defaultValue)) {
                strBuffer.append("'"+defaultValue+"'");
            }
            strBuffer.append(",");
        }

        // A length of 1 means only "{" was written, because every key had two empty values, so no
        // attribute is set.
        if (strBuffer.length() == 1) {
            return;
        }
        strBuffer.deleteCharAt(strBuffer.lastIndexOf(","));
        strBuffer.append("}");
        element.attr(":param", strBuffer.toString());
    }

}
