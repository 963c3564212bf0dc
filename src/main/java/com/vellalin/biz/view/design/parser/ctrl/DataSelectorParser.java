/*
 * Renders a data-selector control as an "ab-data-selector" tag from the column's
 * "dataSelectorConfig" entry. parserCtrlHtml turns that entry into a JsonNode and requires four of
 * its keys. It copies them onto the element as attributes, then passes the same node to
 * handleAttr, which adds the optional icon and search text and the dialog setting. The element is
 * returned as its HTML string.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;
import com.fasterxml.jackson.databind.JsonNode;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

/**
 * 自定义对话框控件解析器。
 */
@Component
public class DataSelectorParser extends AbstractCtrlParser {

    /**
     * Written as select-type only when the config yields null for selectType; an empty string is
     * kept as it is.
     */
    private static final String DEFAULT_SELECT_TYPE = "custom";


    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.DATA_SELECT;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Element element = this.createElement("ab-data-selector", column);
        Object config = column.getJson().get("dataSelectorConfig");
        // A missing config entry stops rendering with a PARAMETER_INVALID BusinessMessage before
        // any JSON is read.
        Assert.notNull(config, () -> new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("自定义对话框配置不能为空！")));
        JsonNode configJsonNode = JsonUtils.toJSONNode(config);
        String dialogKey = JsonUtils.getValueAsString("dialogKey", configJsonNode);
        String valueField = JsonUtils.getValueAsString("valueField", configJsonNode);
        String labelField = JsonUtils.getValueAsString("labelField", configJsonNode);
        String selectType = JsonUtils.getValueAsString("selectType", configJsonNode);
        String param = JsonUtils.getValueAsString("param", configJsonNode);

        // dialogKey, valueField, labelField and param must all be non-empty, and any empty or null
        // one throws. selectType and the handleAttr keys stay optional.
        Assert.isTrue(StrUtil.isAllNotEmpty(dialogKey, valueField, labelField, param), () -> new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("自定义数据选择配置:dialogKey！keyField,labelField不能为空！")));

        element.attr("dialog-key", dialogKey);
        element.attr("label-field", labelField);
        element.attr("value-field", valueField);
        element.attr("select-type", ObjectUtil.defaultIfNull(selectType, DEFAULT_SELECT_TYPE));
        element.attr("param", param);

        this.handleAttr(element, configJsonNode);

        return element.toString();
    }

    /**
     * 处理Attr属性
     *
     * @param element        el对象
     * @param configJsonNode 控件配置信息
     */
    public void handleAttr(Element element, JsonNode configJsonNode) {

        if (StrUtil.isNotEmpty(JsonUtils.getValueAsString("icon", configJsonNode))) {
            element.attr("icon", JsonUtils.getValueAsString("icon",configJsonNode));
        }
        if (StrUtil.isNotEmpty(JsonUtils.getValueAsString("searchDesc", configJsonNode))) {
            element.attr("search-desc", JsonUtils.getValueAsString("searchDesc",configJsonNode));
        }

        // The multiple value is spliced unquoted into an object literal, so "true" gives "{
        // multiple: true}"; this attribute is written for every config.
        element.attr(":dialog-setting", "{ multiple: "+JsonUtils.getValueAsString("multiple", configJsonNode)+"}");


    }


}
