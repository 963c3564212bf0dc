/*
 * Turns a file-upload column into ab-upload markup. The shared helpers add the binding,
 * visibility, read-only and validation attributes, and then up to six optional upload limits and
 * modes are copied from the column's JSON settings.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import java.util.Map;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

@Component
public class UploadParser extends AbstractCtrlParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.FILE;
    }

    @Override
    public String parserCtrlHtml(DesignColumn column) {
        // The JSON keys differ from the attribute names; for example, uploadType goes to dic-code
        // and maxLimit goes to :limit. Colon-prefixed attributes (:multiple, :max, :limit) are
        // bound expressions, so numbers and booleans keep their types, while list-type, dic-code
        // and type stay literal text.
        Map<String, Object> dataMap = column.getJson();
        // 构建根节点 <ab-upload></ab-upload>
        Element abUpload = newElement("ab-upload");
        // 设置变量名 v-model="model[code]"
        bindVModel(abUpload, column);
        // 设置字段权限 v-if="column.xxxPermission != 'H'"
        setPermission(abUpload, column);
        // 只读 :disabled="column.xxxPermission == 'R'"
        setDisabledIfReadOnly(abUpload, column);
        // 校验规则 :rules="[rules.xxx]"
        addValidationRules(abUpload, column);
        // 上传模式 设置ListType
        setAttrIfNotEmpty("list-type", dataMap.get("listType"), abUpload);
        // 上传类型，系统字典类型
        setAttrIfNotEmpty("dic-code", dataMap.get("uploadType"), abUpload);
        // 是否允许多个上传
        setAttrIfNotEmpty(":multiple", dataMap.get("uploadMultiple"), abUpload);
        // 文件最大Size
        setAttrIfNotEmpty(":max", dataMap.get("maxSize"), abUpload);
        // 文件最大数量
        setAttrIfNotEmpty(":limit", dataMap.get("maxLimit"), abUpload);
        // 文件类型限制
        setAttrIfNotEmpty("type", dataMap.get("uploadTypeLimit"), abUpload);

        // Any setting that is empty is left out of the markup entirely.
        return abUpload.toString();

    }
}
