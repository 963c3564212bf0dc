/*
 * Role-selector columns reuse DataSelectorParser's rendering unchanged. The only difference is the
 * control type this parser reports.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;

import org.springframework.stereotype.Component;

@Component
public class RoleSelectorParser extends DataSelectorParser {
    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.ROLE_SELECT;
    }
}
