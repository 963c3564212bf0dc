/*
 * Turns a rich-text column into ab-quill markup. The shared helpers add the binding, visibility,
 * read-only and validation attributes, and then an optional editor height is taken from the
 * column's JSON settings.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import java.util.Map;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

@Component
public class RichEditorParser extends SelectParser {
    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.EDITOR;
    }

    /**
     * This method fully replaces the inherited ab-select rendering, so SelectParser.handleAttr and
     * its options logic never run for editor columns.
     */
    @Override
    public String parserCtrlHtml(DesignColumn column) {
        // Only height is read from these settings. When it is present it becomes a bound :height
        // expression, so a number such as 300 stays numeric.
        Map<String, Object> dataMap = column.getJson();
        // 构建根节点 <ab-quill></ab-quill>
        Element richEditor = newElement("ab-quill");
        // 设置变量名 v-model="model[code]"
        bindVModel(richEditor, column);
        // 设置字段权限 v-if="column.xxxPermission != 'H'"
        setPermission(richEditor, column);
        // 只读 :disabled="column.xxxPermission == 'R'"
        setDisabledIfReadOnly(richEditor, column);
        // 校验规则 :rules="[rules.xxx]"
        addValidationRules(richEditor, column);
        // 设置编辑器高度 :height="xxx"
        setAttrIfNotEmpty(":height", dataMap.get("height"), richEditor);

        return richEditor.toString();
    }
}
