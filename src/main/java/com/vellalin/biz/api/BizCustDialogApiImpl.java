/*
 * Exposes dialog data listing as a Spring service by handing each call straight to the injected
 * dialog manager, with the code and query parameters passed on unchanged.
 */
package com.vellalin.biz.api;

import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.biz.view.manager.BizCustDialogManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BizCustDialogApiImpl implements BizCustDialogApi {
    @Autowired
    private BizCustDialogManager bizCustDialogManager;

    @Override
    public List<?> listSimpleData(String code, QueryParamDTO queryParamDto) {
        return bizCustDialogManager.listSimpleData(code, queryParamDto);
    }
}
