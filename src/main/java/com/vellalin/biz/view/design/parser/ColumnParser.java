/*
 * Renders the markup for one design column by picking a control parser for the column's control
 * type, and builds the label plus small attribute snippets for the required mark and label width.
 * Element and permission helpers come from ParserUtil.
 */
package com.vellalin.biz.view.design.parser;

import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.lang.Assert;

import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;
import com.vellalin.biz.view.design.parser.ctrl.AbstractCtrlParser;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Service;

@Service
public class ColumnParser extends ParserUtil implements HtmlParser {

    @Override
    public String getName() {
        return "columnParser";
    }

    public String getColumn(DesignColumn column) {
        // Unknown type keys and types without a registered parser both stop generation with a
        // business message naming the field.
        BizColumnCtrlType type = BizColumnCtrlType.getByKey(column.getType());
        Assert.notNull(type, () -> new BusinessMessage(BizApiCodes.CTRL_TYPE_NO_FOUND.formatDefaultMessage(column.getAbColumn().getName(), column.getType())));

        AbstractCtrlParser parser = CtrlParserFactory.getCtrlParser(type);
        Assert.notNull(parser, () -> new BusinessMessage(BizApiCodes.CTRL_PARSER_NO_FOUND.formatDefaultMessage(column.getAbColumn().getComment(), type.getDesc())));

        // Any failure inside the control parser is rethrown as a business message carrying the
        // field label, the parser's type description and the cause message.
        try {
            return parser.parserCtrlHtml(column);
        } catch (Exception e) {
            throw new BusinessMessage(BizApiCodes.BIZ_FORM_DESIGN_COMMON_ERROR.formatHutoolMessage("字段【{}】用解析器【{}】生成代码异常原因：{}", column.getLabel(), parser.getCtrlType().getDesc(), ExceptionUtil.getMessage(e)));
        }
    }

    public String getLabel(DesignColumn column) {
        // The label starts with an empty ab-required element, which gets a permission binding only
        // when the column is not required; the label text follows it.
        Element element = newElement("ab-required");
        if (!column.getRules().contains("required")) {
            setPermission(element, column);
        }
        return element.toString() + column.getLabel();
    }

    public String getIsRequired(DesignColumn column) {
        return column.getRules().contains("required")?" class=\"is-required\"":"";
    }

    public String getLabelWidth(DesignColumn column) {
        if (column.getLabelWidth() == null) {
            return "";
        }

        return " :label-width=\"" + column.getLabelWidth() + "\"";

    }
}
