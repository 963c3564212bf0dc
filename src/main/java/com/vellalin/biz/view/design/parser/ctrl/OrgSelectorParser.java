/*
 * Renders an organization selector through DataSelectorParser's inherited rendering, so it emits
 * the same "ab-data-selector" tag.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;

import org.springframework.stereotype.Component;

/**
 * 机构选择控件
 */
@Component
public class OrgSelectorParser extends DataSelectorParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.ORG_SELECT;
    }

}
