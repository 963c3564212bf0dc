/*
 * Renders a post selector through DataSelectorParser's inherited rendering, so it emits the same
 * "ab-data-selector" tag.
 */
package com.vellalin.biz.view.design.parser.ctrl;

import com.vellalin.biz.api.constant.BizColumnCtrlType;

import org.springframework.stereotype.Component;

/**
 * 岗位选择控件
 */
@Component
public class PostSelectorParser extends DataSelectorParser {

    @Override
    public BizColumnCtrlType getCtrlType() {
        return BizColumnCtrlType.POST_SELECT;
    }

}
