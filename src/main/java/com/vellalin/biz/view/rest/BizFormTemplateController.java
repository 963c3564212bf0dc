/*
 * Serves form-generation templates: a paged listing that replaces the inherited listJson, a
 * validated save, and a GET that resets the templates. All three delegate to
 * BizFormTemplateManager.
 */
package com.vellalin.biz.view.rest;

import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.api.service.Executable;
import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.base.api.vo.PageListVO;
import com.vellalin.base.web.controller.AbCrudController;
import com.vellalin.biz.view.entity.BizFormTemplate;
import com.vellalin.biz.view.manager.BizFormTemplateManager;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${ab.bpm-rest-prefix:/ab-bpm}/biz/bizFormTemplate")
public class BizFormTemplateController extends AbCrudController<BizFormTemplate> {
    @Autowired
    private BizFormTemplateManager bizFormTemplateManager;

    @Override
    protected String getEntityDesc() {
        return "表单生成模版";
    }

    @Override
    @RequestMapping("listJson")
    public ApiResponse<PageListVO<BizFormTemplate>> listJson(@Valid @RequestBody QueryParamDTO queryParamDto) {
        // Overrides the inherited listing so that paging comes from the manager's pageData.
        return ApiResponse.success(bizFormTemplateManager.pageData(queryParamDto));
    }

    @PostMapping("saveOrUpdate")
    public ApiResponse<String> saveOrUpdate(@RequestBody @Valid BizFormTemplate bizFormTemplate) {
        // The bean is validated before the lambda is built. The Executable cast gives the lambda
        // its target type among the success overloads.
        return ApiResponse.success((Executable) () -> bizFormTemplateManager.save(bizFormTemplate));
    }

    @GetMapping("initTemplate")
    public ApiResponse<String> initTemplate() {
        // A plain GET with no parameters reaches the manager's clearAll; nothing in the request
        // narrows what is cleared.
        return ApiResponse.success((Executable) () -> bizFormTemplateManager.clearAll());
    }

}
