/*
 * Builds jsoup elements and the front-end binding paths, permission paths, placeholders,
 * validation rules and event attributes that control parsers set on them. Paths depend on where a
 * column's table sits in the business object's rel tree; that object and the design json are read
 * from thread-bound storage under the keys bo and json, which must be set before these helpers
 * run.
 */
package com.vellalin.biz.view.design.parser;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.common.utils.ThreadMapUtil;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.object.BizObjectRelType;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.object.validator.BizValidator;
import com.vellalin.biz.object.validator.BizValidatorRegistry;
import com.vellalin.biz.view.design.entity.DesignColumn;
import com.vellalin.biz.view.design.entity.DesignJson;
import com.vellalin.biz.view.design.entity.DesignTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * HTML解析工具类
 */
public class ParserUtil {
    /**
     * Each call creates a new empty document and returns an element not appended to any tree.
     */
    protected Element newElement(String type) {
        Document doc = Jsoup.parse("");
        return doc.createElement(type);
    }


    protected void bindVModel(Element element, DesignColumn column) {
        element.attr("v-model", getColumnVModlePath(column));
    }



    /**
     * Main-table columns bind under data and the object code; one-to-many columns bind to the row
     * variable named after the table; others append the column code to their table's path.
     */
    public String getColumnVModlePath(DesignColumn column) {
        BizObject bo = (BizObject) ThreadMapUtil.get("bo");
        BizObjectRel rel = bo.getRel().find(column.getTableCode());
        if (BizObjectRelType.MAIN.equalsWithKey(rel.getType())) {
            return "data." + bo.getCode() + "." + column.getCode();
        }
        if (BizObjectRelType.ONE_TO_MANY.equalsWithKey(rel.getType())) {
            return rel.getTable().getCode() + "." + column.getCode();
        }

        return getTableVModlePath(rel) + "." + column.getCode();
    }

    /**
     * Recurses up the rel tree until a main rel or a one-to-many parent. Example: main object
     * order with one-to-one child addr gives data.order.addr; one-to-many child item gives
     * data.order.itemList; one-to-one detail under item gives item.detail, since item is then a
     * row variable.
     */
    public String getTableVModlePath(BizObjectRel rel) {
        if (BizObjectRelType.MAIN.equalsWithKey(rel.getType())) {
            return "data." + rel.getObject().getCode();
        }

        String path = "";
        if (BizObjectRelType.ONE_TO_ONE.equalsWithKey(rel.getType())) {
            path = rel.getTableCode();
        }
        if (BizObjectRelType.ONE_TO_MANY.equalsWithKey(rel.getType())) {
            path = rel.getTableCode() + "List";
        }

        if (BizObjectRelType.ONE_TO_MANY.equalsWithKey(rel.getParent().getType())) {
            return rel.getParent().getTableCode() + "." + path;
        }

        return getTableVModlePath(rel.getParent()) + "." + path;
    }

    protected void setPlaceholder(Element element, DesignColumn column) {
        // With default placeholders on, an empty column placeholder is replaced by a prompt built
        // from the label; otherwise the attribute is set only when the column has its own
        // placeholder.
        DesignJson json = CastUtils.cast(ThreadMapUtil.get("json"));
        if (json.isDefaultPlaceholder()) {
            element.attr("placeholder", StrUtil.emptyToDefault(column.getPlaceholder(), "请输入" + column.getLabel()));
        } else if (StrUtil.isNotEmpty(column.getPlaceholder())) {
            element.attr("placeholder", column.getPlaceholder());
        }
    }

    protected void setPermission(Element element, DesignColumn column) {
        element.attr(":permission", getColumnPermissionPath(column));
    }

    protected void addValidationRules(Element element, DesignColumn column) {
        List<Map<String, Object>> rules = new ArrayList<>(column.getRules().size());
        // Each rule key is looked up in the validator registry; required becomes a required flag,
        // any other key a pattern from the validator's UI info, each with the validator's message.
        column.getRules().forEach(r -> {
            BizValidator validator = BizValidatorRegistry.getValidator(r);

            Map<String, Object> rule = new HashMap<>();
            if ("required".equals(r)) {
                rule.put("required", true);
            } else {
                rule.put("pattern", validator.getUiInfo());
            }
            rule.put("message", validator.getMessage());

            rules.add(rule);
        });


        // Double quotes become single quotes so the JSON fits inside a double-quoted HTML
        // attribute.
        element.attr(":rules", JsonUtils.toJSONString(rules).replace("\"", "'"));

        String desc = column.getAbColumn().getTable().getComment() + "-" + column.getLabel();
        // Main-table and one-to-one-under-main columns get a fixed desc; row columns get a bound
        // expression adding the row number, e.g. 'Order-Qty【第'+(index+1)+'条】' for table comment
        // Order and label Qty, using the template's index variable.
        if (isMainTableColumn(column) || isOneToOneUnderMain(column)) {
            element.attr("desc", desc);
        } else {
            element.attr(":desc", "'" + desc + "【第'+(index+1)+'条】'");
        }
    }

    public String getColumnPermissionPath(DesignColumn column) {
        // A column whose entity field no longer exists stops generation with a business exception
        // naming its label and code.
        if (column.getAbColumn() == null) {
            throw new BusinessException(BizApiCodes.BIZ_FORM_DESIGN_COMMON_ERROR.formatHutoolMessage("表单设计中字段【{}（{}）】已被业务实体删除", column.getLabel(), column.getCode()));
        }

        BizObject bo = (BizObject) ThreadMapUtil.get("bo");
        BizObjectRel rel = bo.getRel().find(column.getTableCode());
        if (BizObjectRelType.MAIN.equalsWithKey(rel.getType())) {
            return "permission." + bo.getCode() + "." + rel.getTable().getCode() + "." + column.getCode();
        }

        // One-to-many columns use the per-row scopePermission; main and every other rel type share
        // the object, table and column path.
        if (BizObjectRelType.ONE_TO_MANY.equalsWithKey(rel.getType())) {
            return "scopePermission." + column.getCode();
        }

        return "permission." + bo.getCode() + "." + rel.getTable().getCode() + "." + column.getCode();
    }

    public String getTablePermissionPath(DesignTable table) {
        // Keyed by the rel's object code and table code, e.g. tablePermission.order.item;
        // getInitDataPath follows the same shape.
        return "tablePermission." + table.getAbRel().getObject().getCode() + "." + table.getAbRel().getTableCode();
    }

    public String getInitDataPath(DesignTable table) {
        return "initData." + table.getAbRel().getObject().getCode() + "." + table.getAbRel().getTableCode();
    }

    protected void setDisabledIfReadOnly(Element element, DesignColumn column) {
        if (column.isReadOnly()) {
            element.attr(":disabled", "true");
        }
    }

    protected void setAttrIfNotEmpty(String key, Object value, Element element) {
        // Uses hutool emptiness, so null, empty strings and empty collections or arrays set
        // nothing.
        if (ObjectUtil.isNotEmpty(value)) {
            element.attr(key, value.toString());
        }
    }

    protected void setAttrOrThrow(String key, Object value, Element element, String msg) {
        // Only null is rejected, with msg as the error text; an empty value is still written.
        Assert.notNull(value, () -> new BusinessException(BizApiCodes.BIZ_FORM_DESIGN_COMMON_ERROR.formatDefaultMessage(msg)));
        element.attr(key, value.toString());
    }

    private boolean isMainTableColumn(DesignColumn column) {
        BizObject bo = (BizObject) ThreadMapUtil.get("bo");
        BizObjectRel rel = bo.getRel().find(column.getTableCode());
        return BizObjectRelType.MAIN.equalsWithKey(rel.getType());
    }

    private boolean isOneToOneUnderMain(DesignColumn column) {
        BizObject bo = (BizObject) ThreadMapUtil.get("bo");
        BizObjectRel rel = bo.getRel().find(column.getTableCode());
        BizObjectRel parentRel = rel.getParent();
        // True only for a one-to-one rel directly under the main rel; a rel without a parent gives
        // false.
        if (parentRel != null && BizObjectRelType.MAIN.equalsWithKey(parentRel.getType())) {
            return BizObjectRelType.ONE_TO_ONE.equalsWithKey(rel.getType());
        }
        return false;
    }

    /**
     * 设置事件处理器
     * @param element 元素
     * @param column 设计字段
     */
    protected void setEventHandlers(Element element, DesignColumn column) {
        // Only non-empty change and blur expressions are written, as @change and @blur.
        if (StrUtil.isNotEmpty(column.getChange())) {
            element.attr("@change", column.getChange());
        }
        if (StrUtil.isNotEmpty(column.getBlur())) {
            element.attr("@blur", column.getBlur());
        }
    }

}
