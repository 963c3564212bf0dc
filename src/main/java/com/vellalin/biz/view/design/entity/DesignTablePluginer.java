/*
 * Lets renderers read a table's plugin array and whether it is non-empty.
 */
package com.vellalin.biz.view.design.entity;

import com.fasterxml.jackson.databind.node.ArrayNode;

public interface DesignTablePluginer {
    ArrayNode getTablePlugins();
    boolean isShowTablePlugins();
}
