/*
 * Declares field lookup for custom grids on top of the generic entity manager; getListBySqlId
 * takes grid ids, not field ids.
 */
package com.vellalin.biz.chart.manager;

import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.biz.chart.entity.BizCustGridField;

import java.util.List;

public interface BizCustGridFieldManager extends AbBaseManager<BizCustGridField> {
    /**
     * 通过CustGridId 获取关联的字段集合
     *
     * @param id
     * @return
     */
    List<BizCustGridField> getListBySqlId(String id);
}
