/*
 * Turns a serial-number column into an ab-serial-no element. The column must have a serialCode
 * setting naming the number rule to use; without it, rendering stops with a parameter-invalid
 * business error.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import cn.hutool.core.lang.Assert;

import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

@Component
public class SerialNoParser extends AbstractCtrlParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.SERIALNO;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Element serialNo = createElement("ab-serial-no", column);
        Object serialCode = column.getJson().get("serialCode");
        // Hutool's Assert throws the BusinessMessage supplied here when serialCode is null, so no
        // partly built markup is returned.
        Assert.notNull(serialCode, () -> new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("serialCode" + "不能为空")));
        // The setting must hold a String for this cast to succeed.
        serialNo.attr("serial-no-code", (String) serialCode);
        return serialNo.toString();
    }
}
