/*
 * Represents a grid group or sub table from the design json, holding its bound rel, buttons,
 * plugins and raw children json. Its columns are parsed on first request through DesignJsonUtil,
 * with itself as parent and its rel, then cached; getColumns filters that cached list to visible
 * entries.
 */
package com.vellalin.biz.view.design.entity;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.ListUtil;

import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.biz.api.object.BizObjectRelType;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.List;

public class DesignTable extends DesignCommon implements DesignGroup, DesignTablePluginer {
    // 是否是从表
    private boolean subTable;
    // 关联数据实体
    private BizObjectRel abRel;
    // 列表按钮
    private List<DesignTableButton> buttons;
    // 子元素
    private JsonNode children;
    // 列表扩展按钮
    private ArrayNode tablePlugins;

    private List<DesignCommon> columns;

    // 是否显示流水号（显示序号“数据”）
    private boolean sn;

    // 是否首次初始化未有数据，默认添加表格空行
    private boolean initFirstRow;


    public boolean isSubTable() {
        return subTable;
    }

    public void setSubTable(boolean subTable) {
        this.subTable = subTable;
    }

    @Override
    public BizObjectRel getAbRel() {
        return abRel;
    }

    public void setAbRel(BizObjectRel abRel) {
        this.abRel = abRel;
    }

    public List<DesignTableButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<DesignTableButton> buttons) {
        this.buttons = buttons;
    }

    /**
     * False for a null or empty button list; otherwise true when any button key equals key, which
     * must not be null.
     */
    public boolean haveBtn(String key) {
        if (CollUtil.isEmpty(buttons)) {
            return false;
        }
        return CollUtil.contains(buttons, (btn) -> key.equals(btn.getKey()));
    }

    public JsonNode getChildren() {
        return children;
    }

    public void setChildren(JsonNode children) {
        this.children = children;
    }

    @Override
    public ArrayNode getTablePlugins() {
        return tablePlugins;
    }

    public void setTablePlugins(ArrayNode tablePlugins) {
        this.tablePlugins = tablePlugins;
    }

    @Override
    public boolean isShowTablePlugins() {
        // True only when the plugin array exists and has at least one element.
        return tablePlugins != null && !tablePlugins.isEmpty();
    }

    @Override
    public String getAbType() {
        // Non-sub tables are plain groups; a sub table whose rel's parent is the main rel renders
        // inline, one nested deeper renders as a dialog, and one without a rel defaults to inline.
        if (!subTable) {
            return AbTypes.GROUP.getKey();
        }

        if (abRel != null) {
            return BizObjectRelType.MAIN.equalsWithKey(abRel.getParent().getType()) ? AbTypes.SUBTABLE.getKey() : AbTypes.SUBTABLE_DIALOG.getKey();
        }
        return AbTypes.SUBTABLE.getKey();
    }

    public boolean isSn() {
        return sn;
    }

    public void setSn(boolean sn) {
        this.sn = sn;
    }

    public boolean isInitFirstRow() {
        return initFirstRow;
    }

    public void setInitFirstRow(boolean initFirstRow) {
        this.initFirstRow = initFirstRow;
    }

    @Override
    public List<DesignCommon> getAllColumns() {
        // Children are parsed once with isShow false, so hidden columns stay in the list, and
        // later changes to children or abRel do not rebuild it. Without a column node an empty
        // list is returned.
        if (children != null && children.has("column")) {
            if (columns == null) {
                this.columns = DesignJsonUtil.getColumns(children.get("column"), abRel, this, false);
            }
            return this.columns;
        }
        return ListUtil.empty();
    }

    @Override
    public List<DesignCommon> getColumns() {
        // Drops hidden DesignColumn entries from a copy of all columns; titles, tables and other
        // non-column items are always kept.
        return CollUtil.filter(ListUtil.toList(getAllColumns()), (t) -> {
            if (t instanceof DesignColumn) {
                DesignColumn dc = CastUtils.cast(t);
                return dc.isShow();
            }
            return true;
        });
    }


}
