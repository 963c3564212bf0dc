/*
 * Holds a tabs block bound from design json. DesignJsonUtil gives it the caller's rel and parent,
 * and passes the same rel plus this object as parent to every pane in tabsColumn, so panes resolve
 * their own columns against that rel. Its type key is always TABS.
 */
package com.vellalin.biz.view.design.entity;

import com.vellalin.biz.object.entity.BizObjectRel;

import java.util.List;

public class DesignTabs extends DesignCommon {

    private int control;
    private int defaultValue;
    private String tabsType;
    private BizObjectRel abRel;
    /**
     * Panes bound from json; may be null, which DesignJsonUtil checks before wiring them.
     */
    private List<DesignTabsColumn> tabsColumn;

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getTabsType() {
        return tabsType;
    }

    public void setTabsType(String tabsType) {
        this.tabsType = tabsType;
    }

    public List<DesignTabsColumn> getTabsColumn() {
        return tabsColumn;
    }

    public void setTabsColumn(List<DesignTabsColumn> tabsColumn) {
        this.tabsColumn = tabsColumn;
    }

    public void setAbRel(BizObjectRel abRel) {
        this.abRel = abRel;
    }

    public BizObjectRel getAbRel() {
        return this.abRel;
    }

    @Override
    public String getAbType() {
        return AbTypes.TABS.getKey();
    }
}
