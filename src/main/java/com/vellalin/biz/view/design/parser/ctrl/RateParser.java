/*
 * Turns a rating column into ab-rate markup. A bare tag is built first, then shared helpers add
 * the model binding, the visibility check, the validation rules and the read-only state. Last
 * comes the optional half-star switch from the column's JSON settings, and the element is
 * serialised to a string.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import java.util.Map;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

@Component
public class RateParser extends AbstractCtrlParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.RATE;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        // Only allowHalf is read from the settings. It is written under the colon-prefixed name,
        // so the front end gets it as a bound expression (a boolean) and not as literal text.
        Map<String, Object> dataMap = column.getJson();
        // 构建根节点 <ab-rate></ab-rate>
        Element abRate = newElement("ab-rate");

        // 设置属性 v-model="model[code]"
        bindVModel(abRate, column);
        // 设置列权限 v-if="column.xxxPermission != 'H'"
        setPermission(abRate, column);
        // 校验规则 :rules="[rules.xxx]"
        addValidationRules(abRate, column);
        // 只读 :disabled="column.xxxPermission == 'R'"
        setDisabledIfReadOnly(abRate, column);
        // 设置JSON 属性，如果不为空则设置属性，否则不设置
        setAttrIfNotEmpty(":allow-half", dataMap.get("allowHalf"), abRate);

        return abRate.toString();
    }
}
