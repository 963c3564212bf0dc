/*
 * Renders an online-document control as an "ab-online-doc" tag from the column's "onlineDocConfig"
 * entry. parserCtrlHtml turns the entry into a JsonNode and sets the column code,
 * multiple-document, show type, doc type, review and maximum attributes. It calls buildInnerStyle
 * for the "inner" show type and buildWatermark when watermarks are on. Both helpers build small
 * object literals by string concatenation.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import cn.hutool.core.lang.Assert;

import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

@Component
public class OnlineDocParser extends AbstractCtrlParser {
    /**
     * Watermark type codes, compared with the config's type through equals: 2 selects the text
     * layout, 1 the picture layout.
     */
    private static final Integer TEXT_WATERMARK_TYPE = 2;
    private static final Integer PIC_WATERMARK_TYPE = 1;


    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.ONLINE_DOC;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Element onlineDoc = this.createElement("ab-online-doc", column);

        Object config = column.getJson().get("onlineDocConfig");
        // A missing config entry throws a PARAMETER_INVALID BusinessMessage before anything else
        // is read.
        Assert.notNull(config, () -> new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("在线文档配置不能为空！")));
        JsonNode configJsonNode = JsonUtils.toJSONNode(config);
        String multiple = JsonUtils.getValueAsString("multiple", configJsonNode);

        onlineDoc.attr("column-code", column.getProp());
        // Only the string "1" enables multiple documents; then ":multiple" receives that "1" and
        // ":doc-max" the configured limit.
        if ("1".equals(multiple)) {
            onlineDoc.attr(":multiple", JsonUtils.getValueAsString("multiple", configJsonNode));
            onlineDoc.attr(":doc-max", JsonUtils.getValueAsString("docMax", configJsonNode));
        }

        String showType = JsonUtils.getValueAsString("showType", configJsonNode);
        onlineDoc.attr("show-type", showType);

        if ("inner".equals(showType)) {
            //在线文档内容框的样式处理
            this.buildInnerStyle(onlineDoc, configJsonNode);
        }

        onlineDoc.attr("doc-type", JsonUtils.getValueAsString("docType", configJsonNode));
        onlineDoc.attr(":can-review", JsonUtils.getValueAsString("canReview", configJsonNode));

        // This sets ":doc-max" for every config; with multiple on, it replaces the earlier value
        // read from the same key.
        onlineDoc.attr(":doc-max", JsonUtils.getValueAsString("docMax", configJsonNode));
        String showWatermark = JsonUtils.getValueAsString("showWatermark", configJsonNode);
        // Watermark attributes are added only when showWatermark is the string "1".
        if ("1".equals(showWatermark)) {
            onlineDoc.attr(":show-watermark", showWatermark);
            this.buildWatermark(onlineDoc, configJsonNode);
        }
        return onlineDoc.toString();
    }

    /**
     * 在线文档内容框的样式处理
     *
     * @param element
     * @param configJsonNode
     */
    private void buildInnerStyle(Element element, JsonNode configJsonNode) {

        // Expects innerStyle as a map of integers. Width 300 and height 200 give ":inner-style"
        // the value "{width:300,height:200}", and a missing size appears as null in the text.
        JsonNode innerStyleJson = configJsonNode.get("innerStyle");
        Map<String, Integer> innerStyleConfig = JsonUtils.toMap(innerStyleJson);
        Integer width = innerStyleConfig.get("width");
        Integer height = innerStyleConfig.get("height");

        StringBuffer configBuffer = new StringBuffer("{");
        configBuffer.append("width").append(":").append(width).append(",");
        configBuffer.append("height").append(":").append(height);
        configBuffer.append("}");
        element.attr(":inner-style", configBuffer.toString());

    }

    /***
     * 文档水印处理
     * @param element
     * @param configJsonNode
     */
    private void buildWatermark(Element element, JsonNode configJsonNode) {
        JsonNode watermarkConfigJson = configJsonNode.get("watermark");
        Map<String, Object> watermarkConfig = JsonUtils.toMap(watermarkConfigJson);

        StringBuffer configBuffer = new StringBuffer("{");
        // type must be an Integer. Type 2 gives "{type:2,text:'x',fontSize:14,fontColor:'red'}"
        // from text, fontSize and fontColor, and type 1 gives picId, scaling and erosion. Any
        // other type, or null, leaves "{type:3,}" with only the type.
        Integer type = (Integer) watermarkConfig.get("type");
        configBuffer.append("type").append(":").append(type).append(",");
        if (TEXT_WATERMARK_TYPE.equals(type)) {
            configBuffer.append("text").append(":").append("'").append((String) watermarkConfig.get("text")).append("'").append(",");
            configBuffer.append("fontSize").append(":").append((Integer) watermarkConfig.get("fontSize")).append(",");
            configBuffer.append("fontColor").append(":").append("'").append((String) watermarkConfig.get("fontColor")).append("'");
        } else if (PIC_WATERMARK_TYPE.equals(type)) {
            configBuffer.append("picId").append(":").append("'").append((String) watermarkConfig.get("picId")).append("'").append(",");
            configBuffer.append("scaling").append(":").append("'").append((String) watermarkConfig.get("scaling")).append("'").append(",");
            configBuffer.append("erosion").append(":").append((Integer) watermarkConfig.get("erosion"));
        }

        configBuffer.append("}");

        element.attr(":watermark", configBuffer.toString());
    }
}
