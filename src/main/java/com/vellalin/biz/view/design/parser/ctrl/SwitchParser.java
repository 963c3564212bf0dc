/*
 * Turns an on/off column into ab-switch markup. The shared helpers add the binding, visibility,
 * validation and read-only attributes, and then optional labels and on/off values are copied from
 * the column's JSON settings when present.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import java.util.Map;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

@Component
public class SwitchParser extends AbstractCtrlParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.SWITCH;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        Map<String, Object> dataMap = column.getJson();
        // 构建根节点 <ab-switch></ab-switch>
        Element abSwitch = newElement("ab-switch");
        // 设置变量名 v-model="model[code]"
        bindVModel(abSwitch, column);
        // 设置字段权限 v-if="column.xxxPermission != 'H'"
        setPermission(abSwitch, column);
        // 校验规则 :rules="[rules.xxx]"
        addValidationRules(abSwitch, column);
        // 只读 :disabled="column.xxxPermission == 'R'"
        setDisabledIfReadOnly(abSwitch, column);
        // 设置JSON 属性，如果不为空则设置属性，否则不设置
        setAttrIfNotEmpty("active-text", dataMap.get("activeText"), abSwitch);
        // These names have no colon prefix, so the labels and the on/off values all reach the
        // component as literal strings.
        setAttrIfNotEmpty("inactive-text", dataMap.get("inactiveText"), abSwitch);
        // For example, activeValue 1 is written as active-value="1", which is text and not the
        // number 1.
        setAttrIfNotEmpty("active-value", dataMap.get("activeValue"), abSwitch);
        setAttrIfNotEmpty("inactive-value", dataMap.get("inactiveValue"), abSwitch);
        return abSwitch.toString();
    }
}
