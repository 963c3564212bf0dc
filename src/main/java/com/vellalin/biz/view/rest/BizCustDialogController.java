/*
 * Exposes custom-dialog HTTP endpoints on top of the inherited CRUD ones: lookup by code, save,
 * flat, simple and tree data listings keyed by dialog code, and resolving the table a dialog maps
 * to. Most endpoints pass their arguments straight to BizCustDialogManager and wrap the result in
 * ApiResponse. getTable is the exception: it picks a service through CustDialogServiceFactory from
 * the dialog posted in the body, not from one loaded by code.
 */
package com.vellalin.biz.view.rest;

import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.api.service.Executable;
import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.base.web.controller.AbCrudController;
import com.vellalin.biz.view.entity.BizCustDialog;
import com.vellalin.biz.view.manager.BizCustDialogManager;
import com.vellalin.biz.view.rest.request.PageQueryParam;
import com.vellalin.biz.view.service.CustDialogServiceFactory;
import com.vellalin.jdbc.api.model.TableInfo;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${ab.bpm-rest-prefix:/ab-bpm}/biz/bizCustDialog")
public class BizCustDialogController extends AbCrudController<BizCustDialog> {
    @Autowired
    private BizCustDialogManager bizCustDialogManager;

    @Override
    protected String getEntityDesc() {
        return "自定义对话框";
    }

    /**
     * 根据编码获取自定义对话框
     *
     * @param code
     * @return
     */
    @GetMapping("getByCode/{code}")
    public ApiResponse<BizCustDialog> getByCode(@PathVariable String code) {
        return ApiResponse.success(bizCustDialogManager.getByCode(code));
    }

    /**
     * 更新自定义对话框<br/>
     *
     * @return
     */
    @PostMapping("saveOrUpdate")
    public ApiResponse<String> saveOrUpdate(@RequestBody BizCustDialog bizCustDialog) {
        // The save is wrapped in a lambda rather than called here; the cast to Executable gives
        // that lambda its target type, which selects the success overload that takes an
        // Executable.
        return ApiResponse.success((Executable) () -> bizCustDialogManager.saveOrUpdate(bizCustDialog));
    }

    /**
     * 根据编码获取数据列表
     *
     * @param code
     * @return
     */
    @PostMapping("listData/{code}")
    public ApiResponse<?> listData(@PathVariable String code, @Valid @RequestBody PageQueryParam queryParamDto) {
        // The manager's result is a List that may also be a PageListDTO. In that case it is cast
        // and sent through the PageListDTO overload of success, and any other list goes through
        // the plain overload.
        List<?> list = bizCustDialogManager.listData(code, queryParamDto);
        return (list instanceof PageListDTO) ? ApiResponse.success((PageListDTO) CastUtils.cast(list)) : ApiResponse.success(list);
    }

    /**
     * 根据编码获取数据列表
     *
     * @param code
     * @return
     */
    @PostMapping("listSimpleData/{code}")
    public ApiResponse<List<?>> listSimpleData(@PathVariable String code, @Valid @RequestBody QueryParamDTO queryParamDto) {
        // Unlike listData, this takes a plain QueryParamDTO with no paging parameter type and
        // always answers with a List.
        return ApiResponse.success(bizCustDialogManager.listSimpleData(code, queryParamDto));
    }


    /**
     * 根据编码获取树形
     *
     * @param code
     * @return
     */
    @PostMapping("treeData/{code}")
    public ApiResponse<List<?>> treeData(@PathVariable String code, @Valid @RequestBody QueryParamDTO queryParamDto) {
        // The manager builds the tree for the dialog code; this endpoint only forwards the code
        // and the query.
        return ApiResponse.success(bizCustDialogManager.treeData(code, queryParamDto));
    }

    /**
     * 获取自定义对话框关联的实体表及与表的对应关系
     */
    @PostMapping("getTable")
    public ApiResponse<TableInfo> getTable(@RequestBody BizCustDialog dialog) {
        // The same posted dialog is used twice: first to choose the service, then as the argument
        // for that service's TableInfo lookup.
        return ApiResponse.success(CustDialogServiceFactory.getByDialog(dialog).getTableInfo(dialog));
    }
}
