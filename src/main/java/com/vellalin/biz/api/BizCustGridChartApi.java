/*
 * Serves a custom grid as a chart data source under the grid service type key. The grid's field
 * list becomes chart field entries, and the list part of the view data the dispatcher builds for
 * the code is returned as the chart data.
 */
package com.vellalin.biz.api;

import com.vellalin.biz.api.constant.BizCustChartsDataType;
import com.vellalin.biz.api.entity.BizFieldtVO;
import com.vellalin.biz.chart.entity.vo.BizCustGridFieldVO;
import com.vellalin.biz.chart.manager.BizCustGridManager;
import com.vellalin.biz.chart.service.dto.SqlViewDTO;
import com.vellalin.biz.chart.service.impl.FormCustListDispatcher;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BizCustGridChartApi implements BizViewChartApi {
    @Autowired
    private BizCustGridManager bizCustGridManager;
    @Autowired
    private FormCustListDispatcher formCustListDispatcher;

    public String getServiceType() {
        return BizCustChartsDataType.CUST_GRID.getKey();
    }

    public List<BizFieldtVO> getFieldsByCode(String code) {
        // Fields come from the cached copy of the grid definition, each turned into an entry of
        // field name and description.
        List<BizCustGridFieldVO> voList = bizCustGridManager.getByCodeInCacheCopy(code).getFieldsList();
        return voList.stream().map(s -> new BizFieldtVO(s.getFieldName(), s.getFieldDesc())).collect(Collectors.toList());
    }

    public Object getDatasByCode(String code) {
        // Only the code is set on the view request before the dispatcher builds the view.
        SqlViewDTO sqlViewDTO = new SqlViewDTO();
        sqlViewDTO.setCode(code);
        return formCustListDispatcher.buildViewData(sqlViewDTO).getList();
    }
}
