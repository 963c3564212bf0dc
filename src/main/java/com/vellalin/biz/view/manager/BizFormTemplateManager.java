/*
 * Declares saving a form template, clearing all templates, paging them by query parameters, and
 * looking one up by code.
 */
package com.vellalin.biz.view.manager;

import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.biz.view.entity.BizFormTemplate;

public interface BizFormTemplateManager {
    void save(BizFormTemplate bizFormTemplate);

    void clearAll();

    PageListDTO<BizFormTemplate> pageData(QueryParamDTO queryParamDTO);

    BizFormTemplate getByCode(String code);
}
