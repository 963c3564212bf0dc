/*
 * Chooses the custom dialog data-source handler at call time. It scans every CustDialogService
 * bean in the Spring context and matches its getDataSource key against the requested key;
 * getByDialog reads that key from the dialog configuration.
 */
package com.vellalin.biz.view.service;

import cn.hutool.extra.spring.SpringUtil;

import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.view.entity.BizCustDialog;

import java.util.Collection;

/**
 * 数据源服务的工厂
 */
public class CustDialogServiceFactory {

    /**
     * 根据配置的数据来源, 获取 common dialog 处理服务
     */
    public static CustDialogService getByDataSource(String dataSource) {
        Collection<CustDialogService> services = SpringUtil.getBeansOfType(CustDialogService.class).values();
        for (CustDialogService service : services) {
            // The first bean whose key equals the requested one is returned, so if two beans share
            // a key the map's iteration order decides.
            if (service.getDataSource().equals(dataSource)) {
                return service;
            }
        }
        // No match, including a null requested key, ends in a business exception naming the key.
        throw new BusinessException(BizApiCodes.NO_CORRESPONDING_SERVICE.formatDefaultMessage(dataSource));
    }

    /**
     * 根据配置的数据源获取处理服务
     */
    public static CustDialogService getByDialog(BizCustDialog dialog) {
        return getByDataSource(dialog.getDataSource());
    }

    
}
