/*
 * Builds the HTML tag strings, as jsoup elements created through the inherited newElement, that a
 * form designer needs to render sub-tables: the loader tag, relation paths, plugin tags for
 * calculations and custom queries, header labels and styles, permission expressions and toolbar
 * buttons. Each public method turns one design entity (DesignTable, DesignTablePluginer or
 * DesignColumn) into a string and keeps no state between calls. Custom-query plugins and dialog
 * buttons hand their dialog attributes to the injected CustomDialogParser. getTdTrPermission, and
 * through it getThLabel for non-required columns, reads the business object stored under "bo" in
 * ThreadMapUtil, so that value must be set on the current thread first.
 */
package com.vellalin.biz.view.design.parser;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.common.utils.ThreadMapUtil;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.object.BizObjectRelFkType;
import com.vellalin.biz.api.object.BizObjectRelType;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.view.design.entity.DesignColumn;
import com.vellalin.biz.view.design.entity.DesignJson;
import com.vellalin.biz.view.design.entity.DesignTable;
import com.vellalin.biz.view.design.entity.DesignTablePluginer;
import com.vellalin.biz.view.design.parser.ctrl.CustomDialogParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jsoup.nodes.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <pre>
 *  子表解析
 * </pre>
 *
 */
@Service
public class SubTableParser extends ParserUtil implements HtmlParser {
    /**
     * Used by renderCustomQuery for the :param attribute and by getSubButton to fill every dialog
     * attribute of a dialog button.
     */
    @Autowired
    protected CustomDialogParser customDialogParser;

    @Override
    public String getName() {
        // Fixed identifier this parser reports through HtmlParser.
        return "subTableParser";
    }

    /**
     * 获取子表的加载器
     *
     * @param designTable 当前表
     * @return 子表的加载器
     */
    public String getAbSubLoad(DesignTable designTable) {
        // When abType is "subtable", v-model is the path built by the inherited getTableVModlePath
        // from the parent relation. Otherwise it is the parent's bare table code.
        Element element = newElement("ab-sub-load");
        if ("subtable".equals(designTable.getAbType())) {
            element.attr("v-model", getTableVModlePath(designTable.getAbRel().getParent()));
        } else {
            element.attr("v-model", designTable.getAbRel().getParent().getTableCode());
        }
        // A one-to-many relation binds to a list property, so table code "item" becomes
        // "itemList". Any other relation type keeps the table code unchanged.
        element.attr("table-path", BizObjectRelType.ONE_TO_MANY.equalsWithKey(designTable.getAbRel().getType()) ? designTable.getAbRel().getTableCode() + "List" : designTable.getAbRel().getTableCode());
        element.attr("bo-code", designTable.getAbRel().getObject().getCode());
        element.attr(":permission-type", "permissionType");
        element.attr(":permission-value", "permissionValue");
        element.attr(":permission", getTablePermissionPath(designTable));
        // Fixed-value foreign keys are left out. The rest are joined in relation order, so fks
        // "id" and "parentId" give fk="id,parentId", and no fks give an empty attribute.
        List<String> fks = new ArrayList<>();
        designTable.getAbRel().getFks().forEach(fk -> {
            if (!BizObjectRelFkType.FIXED_VALUE.equalsWithKey(fk.getType())) {
                fks.add(fk.getValue());
            }
        });
        element.attr("fk", StrUtil.join(",", fks));
        return element.toString();
    }

    /**
     * 获取表的关联路径：业务对象.父表.当前表
     *
     * @param designTable 表
     * @return 关联路径
     */
    public String getTableRel(DesignTable designTable) {
        // With object "order", parent table "main" and table "item", this gives "order.main.item".
        // It assumes the relation has a parent, because getParent() is dereferenced directly.
        BizObjectRel abRel = designTable.getAbRel();
        return StrUtil.format("{}.{}.{}", abRel.getObject().getCode(), abRel.getParent().getTableCode(), abRel.getTableCode());
    }

    /**
     * Walks up the relation chain. A relation with no parent yields its own table code. A MAIN
     * parent stops the climb with the object code as prefix, and any other parent recurses, so
     * item under detail under main gives "order.detail.item".
     */
    private String buildTablePath(BizObjectRel rel) {
        String path = rel.getTableCode();
        BizObjectRel parent = rel.getParent();
        if (parent != null) {
            if (BizObjectRelType.MAIN.equalsWithKey(parent.getType())) {
                path = rel.getObject().getCode() + "." + path;
            } else {
                path = this.buildTablePath(parent) + "." + path;
            }
        }
        return path;
    }

    /**
     * 获取插件所有的 html
     *
     * @param designTablePluginer 插件
     * @return html
     */
    public String getTablePlugins(DesignTablePluginer designTablePluginer) {
        return this.renderTablePlugins(designTablePluginer.getTablePlugins());
    }

    /**
     * 渲染 表格插件
     *
     * @param tablePlugins 配置信息
     */
    private String renderTablePlugins(ArrayNode tablePlugins) {
        // A missing or empty plugin array renders as an empty string rather than failing.
        if (tablePlugins == null || tablePlugins.isEmpty()) {
            return "";
        }
        List<String> html = new ArrayList<>();
        // Each plugin is dispatched on its "key": "tableCal" and "custSearch" render a tag and any
        // other key adds nothing. Tags are joined in array order with no separator.
        tablePlugins.forEach(jsonNode -> {
            String key = JsonUtils.getValueAsString("key", jsonNode);
            if ("tableCal".equals(key)) {
                html.add(renderCalculate(jsonNode));
            }
            if ("custSearch".equals(key)) {
                html.add(renderCustomQuery(jsonNode));
            }
        });
        return StrUtil.join("", html);
    }

    /**
     * 渲染自定义计算组件
     *
     * @param jsonNode 配置数据
     * @return 计算组件
     */
    private String renderCalculate(JsonNode jsonNode) {
        Element element = newElement("ab-calculate");
        // "target" must be an array with at least two entries; the entry at index 1 becomes the
        // bound model path.
        element.attr("v-model", jsonNode.get("target").get(1).asText());
        String script = JsonUtils.getValueAsString("script", jsonNode);
        // Each {{left:right}} placeholder is replaced by its left part, so "{{order.price:Price}}
        // * {{order.qty:Qty}}" becomes "order.price * order.qty", a bare expression.
        element.attr(":script", ReUtil.replaceAll(script, "\\{\\{([^:]+):([^}]+)\\}\\}", "$1"));
        String condition = JsonUtils.getValueAsString("scriptCondition", jsonNode);
        // The condition gets the same placeholder rewrite and is emitted as v-if only when it is
        // not blank, so without one the calculation always renders.
        if (StrUtil.isNotBlank(condition)) {
            element.attr("v-if", ReUtil.replaceAll(condition, "\\{\\{([^:]+):([^}]+)\\}\\}", "$1"));
        }
        element.attr("desc", JsonUtils.getValueAsString("desc", jsonNode));
        // Bound with ":" so the front end evaluates decimals as an expression rather than a
        // literal string.
        element.attr(":decimals", JsonUtils.getValueAsString("decimals", jsonNode));
        return element.toString();
    }

    /**
     * 渲染自定义查询插件
     *
     * @param jsonNode 配置数据
     * @return 查询组件
     */
    private String renderCustomQuery(JsonNode jsonNode) {
        // Mirrors CustomDialogParser.handleAttr, except that mappingBo is bound as v-model instead
        // of :object-mapping and there are no search, detail or multiple attributes.
        Element element = newElement("ab-custom-query");
        String dialogKey = JsonUtils.getValueAsString("dialogKey", jsonNode);
        String mappingBo = JsonUtils.getValueAsString("mappingBo", jsonNode);
        ArrayNode mappingFields = (ArrayNode) jsonNode.get("mappingFields");
        // An empty dialogKey or mappingBo, or a missing or empty mappingFields array, throws
        // BusinessMessage before any attribute is written.
        Assert.isTrue(StrUtil.isAllNotEmpty(dialogKey, mappingBo), () -> new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("自定义对话框配置:dialogKey！mappingBo不能为空！")));
        Assert.notEmpty(mappingFields, () -> new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("自定义对话框配置:映射字段集合不能为空！")));
        element.attr("dialog-key", dialogKey);
        element.attr("v-model", mappingBo);
        StringBuffer strBuffer = new StringBuffer("{");
        // A mapping entry missing either field is skipped. Each kept entry is written as
        // dialogField:'boField', with the dialog field as an unquoted key and the business field
        // as a quoted string.
        for (JsonNode fieldJson : mappingFields) {
            String dialogField = JsonUtils.getValueAsString("dialogField", fieldJson);
            String boField = JsonUtils.getValueAsString("boField", fieldJson);
            if (!StrUtil.isAllNotEmpty(dialogField, boField)) {
                continue;
            }
            strBuffer.append(dialogField).append(":").append("'").append(boField).append("'").append(",");
        }
        // Removes the comma after the last pair, giving e.g. {name:'userName',id:'userId'}. With
        // no pair kept there is no comma and the mapping stays {}.
        if (strBuffer.length() > 1) {
            strBuffer.deleteCharAt(strBuffer.lastIndexOf(","));
        }
        strBuffer.append("}");
        element.attr(":value-mapping", strBuffer.toString());
        // A missing or empty "immediate" falls back to "false".
        element.attr(":immediate", StrUtil.emptyToDefault(JsonUtils.getValueAsString("immediate", jsonNode), "false"));
        // The whole plugin config is passed on, so "params", "paramsDefaultValue" and
        // "paramsRequired" are read from the same JSON.
        Map<String, Object> config = JsonUtils.toMap(jsonNode);
        customDialogParser.addDialogParamAttr(element, config);
        addRequiredParams(element, config);
        return element.toString();
    }

    /**
     * Emits required-params only when "paramsRequired" has at least one entry set to true.
     * Otherwise the element is left untouched.
     */
    private void addRequiredParams(Element element, Map<String, Object> config) {
        Object paramsRequired = config.get("paramsRequired");
        if (ObjectUtil.isEmpty(paramsRequired)) {
            return;
        }
        LinkedHashMap<String, Boolean> isRequiredMap = CastUtils.cast(ObjectUtil.defaultIfNull(paramsRequired, new LinkedHashMap<>()));
        // Keys marked true are kept in map order, with hyphens turned into "$" the same way
        // addDialogParamAttr turns them in :param. For example {"user-id":true,"dept":false} gives
        // "user$id".
        List<String> requiredList = isRequiredMap.entrySet().stream().filter(entry -> entry.getValue()).map(entry -> entry.getKey().replace("-", "$")).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(requiredList)) {
            element.attr("required-params", StrUtil.join(",", requiredList));
        }
    }

    /**
     * 获得弹 添加窗口 绑定的子表
     *
     * @param dialogTable 弹窗表
     * @param designJson  表及设计数据
     * @return 此弹窗里关联的子表
     */
    public List<DesignTable> getDialogChildren(DesignTable dialogTable, DesignJson designJson) {
        // Each child relation of the dialog table is looked up by table code among the design
        // groups. Children without a group are skipped, and the result keeps the relation's child
        // order.
        List<DesignTable> list = new ArrayList<>();
        dialogTable.getAbRel().getChildren().forEach(c -> {
            if (designJson.getGroup(c.getTableCode()) != null) {
                list.add((DesignTable) designJson.getGroup(c.getTableCode()));
            }
        });
        return list;
    }

    /**
     * td 或 tr 的控制权限路径
     *
     * @param designColumn 列
     * @return 权限路径
     */
    public String getTdTrPermission(DesignColumn designColumn) {
        // "bo" must already be in the thread map. A column whose abColumn is missing throws
        // BusinessMessage. With bo code "order", table "item" and column "price", the result is
        // "permission.order.item.price".
        BizObject bo = (BizObject) ThreadMapUtil.get("bo");
        Assert.notNull(designColumn.getAbColumn(), () -> new BusinessMessage(BizApiCodes.BIZ_FORM_DESIGN_COMMON_ERROR.formatHutoolMessage("字段【{}（{}）】已不存在业务表中", designColumn.getLabel(), designColumn.getCode())));
        return "permission." + bo.getCode() + "." + designColumn.getAbColumn().getTable().getCode() + "." + designColumn.getCode();
    }

    /**
     * 表头 label，非必填列的星号按权限显示
     *
     * @param designColumn 列
     * @return 表头 label 的 html
     */
    public String getThLabel(DesignColumn designColumn) {
        Element element = newElement("ab-required");
        // Columns whose rules contain "required" get a bare ab-required tag. All others bind
        // :permission, which is what needs the thread-bound "bo". The label text is appended after
        // the tag, not inside it.
        if (!designColumn.getRules().contains("required")) {
            element.attr(":permission", getTdTrPermission(designColumn));
        }
        return element.toString() + designColumn.getLabel();
    }

    /**
     * 表头的样式
     *
     * @param designColumn 列
     * @return style 属性，无样式时为空串
     */
    public String getThStyle(DesignColumn designColumn) {
        // Only labelWidth contributes: 120 gives style="min-width:120px" and null gives an empty
        // string, so callers can splice the result straight into a tag.
        List<String> styles = new ArrayList<>();
        if (designColumn.getLabelWidth() != null) {
            styles.add("min-width:" + designColumn.getLabelWidth() + "px");
        }
        if (styles.isEmpty()) {
            return "";
        }
        return "style=\"" + StrUtil.join(";", styles) + "\"";

    }

    /**
     * 生成表按钮
     */

    public String getSubButton(DesignTable designTable) {
        // Only buttons keyed "dialog" and "js" produce a tag; any other key is skipped. Tags are
        // joined with newlines in button order.
        List<String> buttonTags = new ArrayList<>();
        designTable.getButtons().forEach(btn -> {
            //自定义对话框
            if ("dialog".equals(btn.getKey())) {
                Element element = newElement("ab-cust-dialog");
                element.attr("v-model", getTableVModlePath(designTable.getAbRel()));
                element.attr("style", "margin-left:5px;");
                element.attr("size", "small");
                element.attr("icon", "Search");
                element.attr("type", "primary");
                // The dialog button shows only while the table's permission value is 'b' or 'w'.
                element.attr("v-if", "['b','w'].includes(" + getTablePermissionPath(designTable) + ")");
                // handleAttr throws if the button has no ctrDialogConfig.
                customDialogParser.handleAttr(element, btn.getCtrDialogConfig());
                element.text(btn.getName());
                // These removals must run after handleAttr, which is what sets both attributes;
                // removing them earlier would have no effect.
                element.removeAttr("search-desc"); // 不渲染搜索描述
                element.removeAttr(":object-mapping");
                buttonTags.add(element.toString());
            }
            //自定义按钮
            if ("js".equals(btn.getKey())) {
                Element element = newElement("ab-button");
                element.attr("style", "margin-left:5px;");
                element.attr("size", "small");
                element.attr("icon", "Star");
                element.attr("type", "primary");
                // The button's js text is used verbatim as the click handler expression.
                element.attr("@click", btn.getJs());
                element.text(btn.getName());
                buttonTags.add(element.toString());
            }
        });
        return StrUtil.join("\n", buttonTags);
    }
}
