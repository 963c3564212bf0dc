/*
 * Serves a custom dialog as a chart data source under its own service type key. The dialog's
 * return fields become chart field entries, and its data list becomes the chart data.
 */
package com.vellalin.biz.api;

import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.biz.api.constant.BizCustChartsDataType;
import com.vellalin.biz.api.custdialog.BizCustDialogReturnField;
import com.vellalin.biz.api.entity.BizFieldtVO;
import com.vellalin.biz.view.manager.impl.BizCustDialogManagerImpl;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BizCustDialogChartApi implements BizViewChartApi {
    @Autowired
    private BizCustDialogManagerImpl bizCustDialogManagerImpl;

    public String getServiceType() {
        return BizCustChartsDataType.CUST_DIALOG.getKey();
    }

    public List<BizFieldtVO> getFieldsByCode(String code) {
        List<BizCustDialogReturnField> returnFields = bizCustDialogManagerImpl.getByCode(code).getReturnFields();
        // Each return field becomes one entry of its return name and shown name, kept in the
        // dialog's order.
        return returnFields.stream().map(s -> new BizFieldtVO(s.getReturnName(), s.getShowName())).collect(Collectors.toList());
    }

    public Object getDatasByCode(String code) {
        // A fresh, empty query parameter object is passed, so no caller-side filters or paging are
        // applied.
        return bizCustDialogManagerImpl.listSimpleData(code, new QueryParamDTO());
    }
}
