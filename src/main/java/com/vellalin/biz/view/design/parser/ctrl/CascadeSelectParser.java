/*
 * Renders a cascade-select column as an ab-cascader tag. The column JSON must supply dialogKey,
 * valueField and labelField. The optional parentKey and childKey link this control to the other
 * controls in its cascade.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.entity.DesignColumn;

import java.util.Map;

import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

/**
 * 联级控件解析器
 *
 */
@Component
public class CascadeSelectParser extends AbstractCtrlParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.CASCADE_SELECT;
    }

    @Override
    public String parserCtrlHtml(DesignColumn designColumn) {
        Element cascadeSelect = createElement("ab-cascader", designColumn);
        // Runs before the parent and child keys are read, so a config missing its dialog fields
        // fails before any linking attributes are added.
        this.handleAttr(cascadeSelect, designColumn);
        //父控件，标识此控件为子控件，需设置父控件的key
        String parentKey = (String) designColumn.getJson().get("parentKey");
        if (StrUtil.isNotEmpty(parentKey)) {
            cascadeSelect.attr("parent-key", parentKey);
        }
        //子控件的key
        String childKey = (String) designColumn.getJson().get("childKey");
        if (StrUtil.isNotEmpty(childKey)) {
            cascadeSelect.attr("child-key", childKey);
        }
        return cascadeSelect.toString();
    }

    /**
     * The three values are cast to String, so the config must hold them as strings.
     */
    private void handleAttr(Element abCascader, DesignColumn designColumn) {
        Map<String, Object> config = designColumn.getJson();
        Object dialogKey = config.get("dialogKey");
        Object valueField = config.get("valueField");
        Object labelField = config.get("labelField");
        // If any of the three values is null or empty, BusinessMessage is thrown and no tag is
        // produced.
        if (!ObjectUtil.isAllNotEmpty(dialogKey, valueField, labelField)) {
            throw new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("dialogKey,valueField,labelField 不能为空"));
        }
        abCascader.attr("dialog-key", (String) dialogKey);
        abCascader.attr("label-field", (String) labelField);
        abCascader.attr("value-field", (String) valueField);
    }

}
