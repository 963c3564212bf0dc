/*
 * Turns a design json array into DesignCommon items, choosing the class per node: sub tables,
 * tabs, titles, dividers and alerts, else a DesignColumn. Groups later call back into getColumns
 * with their own children, so nesting resolves lazily one level at a time. Shown columns are also
 * laid out on 24-unit grid rows, marking where rows start and end and widening a row's last cell
 * to fill unused units.
 */
package com.vellalin.biz.view.design.entity;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.object.entity.BizTable;
import com.vellalin.biz.view.manager.impl.BizFormDesignManagerImpl;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DesignJsonUtil {

    /**
     * Passes isShow true, so hidden columns are dropped from the result.
     */
    public static List<DesignCommon> getColumns(JsonNode column, BizObjectRel rel, Object parent) {
        return getColumns(column, rel, parent, true);
    }

    public static List<DesignCommon> getColumns(JsonNode column, BizObjectRel rel, Object parent, boolean isShow) {
        List<DesignCommon> columns = new ArrayList<>();
        // 每个tr显示的栅格
        int trSpan = 24;
        // Last shown column placed on the grid; it is widened and marked as row end when the next
        // one does not fit.
        DesignColumn preC = null;

        for (JsonNode json : column) {
            Map map = JsonUtils.toMap(json);
            if (map.containsKey("subTable")) {
                // The rel comes from the rel tree below, so any stored abRel is dropped before
                // binding and from the map kept as json.
                map.remove("abRel");
                DesignTable t = JsonUtils.parseObject(JsonUtils.toJSONString(map), DesignTable.class);
                t.setGroup(true);
                if (StrUtil.isEmpty(t.getCode())) {
                    // Without a code the table shares the caller's rel; with one it is looked up
                    // in that rel, then by the composed code; with no rel it stays unset.
                    t.setAbRel(rel);
                } else {
                    if (rel != null) {
                        // A generated (DIYBO) subtable keeps its design code in the stored json,
                        // while its table is coded "<design>_<code>_AbTable".
                        BizObjectRel r = rel.find(t.getCode());
                        t.setAbRel(r != null ? r : rel.find(StrUtil.removeSuffix(rel.getObject().getCode(), BizFormDesignManagerImpl.BO_CODE_SUFFIX) + "_" + t.getCode() + BizFormDesignManagerImpl.MAIN_TABLE_CODE_SUFFIX));
                    }
                }
                t.setParent(parent);
                t.setJson(map);
                columns.add(t);
                continue;
            }
            if ("tabs".equals(map.get("type"))) {
                DesignTabs tabs = JsonUtils.parseObject(JsonUtils.toJSONString(map), DesignTabs.class);
                tabs.setGroup(true);
                tabs.setAbRel(rel);
                if (CollUtil.isNotEmpty(tabs.getTabsColumn())) {
                    // Each pane gets the tabs as parent and the same rel, which its lazy column
                    // lookup passes back into getColumns.
                    tabs.getTabsColumn().forEach(c -> {
                        c.setParent(tabs);
                        c.setAbRel(rel);
                    });
                }
                tabs.setParent(parent);
                tabs.setJson(map);
                columns.add(tabs);
                continue;
            }

            if ("title".equals(map.get("type"))) {
                DesignTitle title = JsonUtils.parseObject(JsonUtils.toJSONString(map), DesignTitle.class);
                title.setJson(map);
                title.setParent(parent);
                columns.add(title);
                continue;
            }

            if ("divider".equals(map.get("type"))) {
                DesignDivider divider = JsonUtils.parseObject(JsonUtils.toJSONString(map), DesignDivider.class);
                divider.setJson(map);
                divider.setParent(parent);
                columns.add(divider);
                continue;
            }

            if ("alert".equals(map.get("type"))) {
                DesignAlert alert = JsonUtils.parseObject(JsonUtils.toJSONString(map), DesignAlert.class);
                alert.setJson(map);
                alert.setParent(parent);
                columns.add(alert);
                continue;
            }

            DesignColumn c = JsonUtils.parseObject(json, DesignColumn.class);
            // 只获取显示的列
            if (isShow) {
                if (c.isShow() == false) {
                    continue;
                }
            }


            if (c.isShow()) {
                c.setTableSpan(c.getSpan());
                // 判断当前栅格是否超出了tr的栅格数
                if ((trSpan - c.getSpan()) < 0) {
                    if (preC != null) {
                        preC.setTableSpan(preC.getSpan() + trSpan);
                        preC.setTrEnd(true);
                    }
                    trSpan = 24;
                }
                trSpan = trSpan - c.getSpan();
                // 本栅格是新行的开始
                if (preC == null || preC.isTrEnd()) {
                    c.setTrStart(true);
                }
                preC = c;
            }

            c.setGroup(false);
            c.setParent(parent);
            if (rel != null) {
                // A column may belong to any table of the object, so its table is found from the
                // top of the rel tree by the column's table code.
                BizTable table = rel.top().find(c.getTableCode()).getTable();
                c.setAbColumn(table.getColumnByCode(c.getCode()));
            }
            c.setJson(map);
            columns.add(c);
        }

        // Closes the last row: in the example the third column leaves 16 units, so its table span
        // becomes 8 + 16 = 24.
        if (preC != null) {
            preC.setTrEnd(true);
            if (trSpan != 24) {
                preC.setTableSpan(preC.getSpan() + trSpan);
            }

        }

        return columns;
    }

}
