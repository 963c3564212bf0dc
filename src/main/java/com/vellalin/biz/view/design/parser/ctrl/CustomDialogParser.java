/*
 * Renders custom-dialog controls and builds dialog attributes for other parsers.
 * handleAttr(Element, Object) is the core: it validates the dialog config, then writes the dialog
 * key, field mapping, multiple setting, parameters and detail-view attributes onto an element the
 * caller has already created. The column path reaches it through parserCtrlHtml, and
 * SubTableParser calls it for dialog buttons. addDialogParamAttr is also called on its own by
 * SubTableParser's custom-query plugin.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

/**
 * 自定义对话框 解析器
 *  
 */
@Component
public class CustomDialogParser extends AbstractCtrlParser {
    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.CUSTOM_DIALOG;
    }

    @Override
    public String parserCtrlHtml(DesignColumn designColumn) {
        Element element = createElement("ab-custom-dialog", designColumn);
        this.handleAttr(element, designColumn);
        return element.toString();
    }

    public void handleAttr(Element element, DesignColumn designColumn) {
        // The dialog settings live under "ctrDialogConfig" in the column JSON.
        Object config = designColumn.getJson().get("ctrDialogConfig");
        this.handleAttr(element,config);
    }

    public void handleAttr(Element element, Object config){
        // A null config throws. Any other value is converted to a JsonNode, so both a map and an
        // existing node are accepted.
        Assert.notNull(config, () -> new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("自定义对话框配置不能为空！")));
        JsonNode configJsonNode = JsonUtils.toJSONNode(config);
        String dialogKey = JsonUtils.getValueAsString("dialogKey", configJsonNode);
        String mappingBo = JsonUtils.getValueAsString("mappingBo", configJsonNode);
        ArrayNode mappingFields = (ArrayNode) configJsonNode.get("mappingFields");
        // An empty dialogKey or mappingBo, or a missing or empty mappingFields array, throws
        // before any attribute is written.
        Assert.isTrue(StrUtil.isAllNotEmpty(dialogKey, mappingBo), () -> new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("自定义对话框配置:dialogKey！mappingBo,mappingFields不能为空！")));
        Assert.notEmpty(mappingFields, () -> new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("自定义对话框配置:映射字段集合不能为空！")));
        element.attr("dialog-key", dialogKey);
        // search-desc is written only when it is non-empty.
        if (StrUtil.isNotEmpty(JsonUtils.getValueAsString("searchDesc", configJsonNode))) {
            element.attr("search-desc", JsonUtils.getValueAsString("searchDesc", configJsonNode));
        }
        element.attr(":object-mapping", mappingBo);
        StringBuffer strBuffer = new StringBuffer("{");
        // Entries missing either field are skipped. Kept entries become dialogField:'boField'
        // pairs.
        for (JsonNode fieldJson : mappingFields) {
            String dialogField = JsonUtils.getValueAsString("dialogField", fieldJson);
            String boField = JsonUtils.getValueAsString("boField", fieldJson);
            if (!StrUtil.isAllNotEmpty(dialogField, boField)) {
                continue;
            }
            strBuffer.append(dialogField).append(':').append("'").append(boField).append("'").append(",");
        }
        // Removes the comma after the last pair, giving e.g. {name:'userName'}. With no pair kept
        // there is no comma and the mapping stays {}.
        if (strBuffer.length() > 1) {
            strBuffer.deleteCharAt(strBuffer.lastIndexOf(","));
        }
        strBuffer.append("}");
        element.attr(":value-mapping", strBuffer.toString());
        // "multiple" is embedded without quotes, so "true" gives "{ multiple: true}" and is read
        // as a boolean expression.
        element.attr(":dialog-setting", "{ multiple: " + JsonUtils.getValueAsString("multiple", configJsonNode) + "}");
        this.addDialogParamAttr(element,JsonUtils.toMap(configJsonNode));
        // 为自定义对话框增加详情的配置
        addDetailAttrs(element, configJsonNode);
    }

    private void addDetailAttrs(Element element, JsonNode configJsonNode) {
        // An absent showDetail counts as false. Otherwise it is parsed as a Boolean, and
        // :show-detail receives "true" or "false".
        Boolean showDetail = (Boolean) (configJsonNode.get("showDetail") != null ? JsonUtils.parseObject(configJsonNode.get("showDetail"), Boolean.class) : false);
        element.attr(":show-detail", String.valueOf(showDetail));
        String detailFormCode = JsonUtils.getValueAsString("detailFormCode", configJsonNode);
        String detailKey = JsonUtils.getValueAsString("detailKey", configJsonNode);
        if (showDetail) {
            // With details on, detailKey must be non-empty or BusinessMessage is thrown;
            // detailFormCode stays optional.
            Assert.isTrue(StrUtil.isAllNotEmpty(detailKey), () -> new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("自定义对话框配置:详情配置不完整，请检查！")));
        }
        if(StrUtil.isNotEmpty(detailFormCode)) {
            element.attr("detail-form-code", detailFormCode);
        }
        if(StrUtil.isNotEmpty(detailKey)) {
            element.attr(":detail-key", detailKey);
        }
        String detailFormCodeMobile = JsonUtils.getValueAsString("detailFormCodeMobile", configJsonNode);
        if (StrUtil.isNotEmpty(detailFormCodeMobile)) {
            element.attr("detail-form-code-mobile",detailFormCodeMobile);
        }
    }

    /**
     * Combines "params" (expressions) and "paramsDefaultValue" (literals) by parameter name. When
     * both are empty, no :param is written.
     */
    public void addDialogParamAttr(Element element, Map<String, Object> config) {
        Object params = config.get("params");
        Object paramsDefaultValue = config.get("paramsDefaultValue");

        if (ObjectUtil.isEmpty(paramsDefaultValue) && ObjectUtil.isEmpty(params)) {
            return;
        }

        LinkedHashMap<String, String> defaultValueMap = CastUtils.cast(ObjectUtil.defaultIfNull(paramsDefaultValue, new LinkedHashMap<>()));
        LinkedHashMap<String, String> paramsMap = CastUtils.cast(ObjectUtil.defaultIfNull(params, new LinkedHashMap<>()));
        // The key union is a HashSet, so the order of pairs in :param is not fixed.
        Set<String> keySet = new HashSet<>();
        keySet.addAll(paramsMap.keySet());
        keySet.addAll(defaultValueMap.keySet());

        StringBuffer strBuffer = new StringBuffer("{");
        for (String key : keySet) {
            String paramValue = paramsMap.get(key);
            String defaultValue = defaultValueMap.get(key);
            // For each key, both values give "expr || 'default'", only a param gives the bare
            // expression, and only a default gives the quoted literal. For example, params
            // {"user-id":"form.uid"} with defaults {"user-id":"u1","type":"a"} gives
            // {user$id:form.uid || 'u1',type:'a'}.
            if (StrUtil.isAllEmpty(paramValue, defaultValue)) {
                continue;
            }
            strBuffer.append(key.replace("-", "$"))
                    .append(":");
            if (StrUtil.isNotEmpty(paramValue) && StrUtil.isNotEmpty(defaultValue)) {
                strBuffer.append(paramValue).append(" || ").append("'").append(defaultValue).append("'");
            } else if (StrUtil.isNotEmpty(paramValue) && StrUtil.isEmpty(defaultValue)) {
                strBuffer.append(paramValue);
            } else if (StrUtil.isEmpty(paramValue) && StrUtil.isNotEmpty(defaultValue)) {
                strBuffer.append("'").append(defaultValue).append("'");
            }
            strBuffer.append(",");
        }
        // A length of 1 means only "{" was written because every key was skipped. Then no :param
        // attribute is set at all, unlike :value-mapping, which still receives {}.
        if (strBuffer.length() == 1) {
            return;
        }
        strBuffer.deleteCharAt(strBuffer.lastIndexOf(","));
        strBuffer.append("}");
        element.attr(":param", strBuffer.toString());
    }
}
