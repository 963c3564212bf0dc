/*
 * Represents one pane of a tabs block, holding its raw children json and the rel inherited from
 * the tabs. Its column list is built on first request by DesignJsonUtil with this pane as parent
 * and then cached, and getColumns returns only the visible entries of it.
 */
package com.vellalin.biz.view.design.entity;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.ListUtil;

import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

public class DesignTabsColumn extends DesignCommon implements DesignGroup {

    private int index;
    private BizObjectRel abRel;
    private JsonNode children;
    private List<DesignCommon> columns;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public JsonNode getChildren() {
        return children;
    }

    public void setChildren(JsonNode children) {
        this.children = children;
    }

    @Override
    public BizObjectRel getAbRel() {
        return abRel;
    }

    public void setAbRel(BizObjectRel abRel) {
        this.abRel = abRel;
    }

    @Override
    public String getAbType() {
        return AbTypes.TAB_PANE.getKey();
    }

    @Override
    public List<DesignCommon> getAllColumns() {
        // Parses with isShow false and caches the result, so hidden columns are kept and later
        // changes to children or abRel are not reflected; an empty list is returned when children
        // has no column node.
        if (children != null && children.has("column")) {
            if(columns == null){
                columns = DesignJsonUtil.getColumns(children.get("column"), abRel, this, false);
            }
            return columns;
        }
        return ListUtil.empty();
    }

    @Override
    public List<DesignCommon> getColumns() {
        // Hidden DesignColumn items are filtered out; non-column items always pass.
        return CollUtil.filter(ListUtil.toList(getAllColumns()), (t) -> {
            if (t instanceof DesignColumn) {
                DesignColumn dc = CastUtils.cast(t);
                return dc.isShow();
            }
            return true;
        });
    }
}
