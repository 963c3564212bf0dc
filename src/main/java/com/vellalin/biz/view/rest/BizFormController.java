/*
 * Handles business-form requests beyond the inherited CRUD ones: looking up a form and its table
 * names by code, reading, saving and deleting the business data a form edits, saving edited form
 * HTML and JS, and loading child rows. Data access runs under BizPermissionType.FORM, with the
 * form code as the permission value. removeFormData shows the full chain: the form by code, the
 * permission for the form's business object, the calculated permission, the filled business
 * object, and then one BizData per id passed to BizDataService.
 */
package com.vellalin.biz.view.rest;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.web.controller.AbCrudController;
import com.vellalin.biz.api.constant.BizFormStatus;
import com.vellalin.biz.api.constant.BizPermissionType;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.BizPermission;
import com.vellalin.biz.object.manager.BizObjectManager;
import com.vellalin.biz.object.manager.BizPermissionManager;
import com.vellalin.biz.object.persistence.BizData;
import com.vellalin.biz.object.persistence.BizDataService;
import com.vellalin.biz.view.entity.BizForm;
import com.vellalin.biz.view.entity.vo.BizFormDataVO;
import com.vellalin.biz.view.manager.BizFormManager;
import com.vellalin.biz.view.rest.request.BizFormCodeDTO;
import com.vellalin.biz.view.rest.request.DataPermissionParam;
import com.vellalin.biz.view.rest.request.FormDataParam;

import java.util.Map;

import javax.validation.Valid;

import org.apache.ibatis.annotations.Param;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${ab.bpm-rest-prefix:/ab-bpm}/biz/bizForm")
public class BizFormController extends AbCrudController<BizForm> {
    @Autowired
    private BizFormManager bizFormManager;
    @Autowired
    private BizPermissionManager bizPermissionManager;
    @Autowired
    private BizObjectManager bizObjectManager;
    @Autowired
    private BizDataService bizDataService;

    @Override
    protected String getEntityDesc() {
        return "业务表单";
    }

    @RequestMapping("getTableNameByFormKey")
    public ApiResponse<Map<String, String>> getTableNameByFormKey(@Param("code") String code) {
        return ApiResponse.success(bizFormManager.getTableNameByFormKey(code));
    }

    @RequestMapping("getForm")
    public ApiResponse<BizForm> getForm(@Param("code") String code) {
        return ApiResponse.success(bizFormManager.getByCode(code));
    }

    @RequestMapping("getFormData")
    public ApiResponse<BizFormDataVO> getFormData(@Param("code") String code,
                                                  @Param("dataId") String dataId,
                                                  @Param("isReadOnly") boolean isReadOnly) {
        // The code is used twice: to pick the form, and as the permission value under
        // BizPermissionType.FORM. isReadOnly is forwarded unchanged.
        return ApiResponse.success(bizFormManager.getData(code, dataId, isReadOnly, BizPermissionType.FORM, code));
    }

    @RequestMapping(value = "saveFormData", produces = "application/json", consumes = "application/json")
    public ApiResponse<Object> saveFormData(@Valid @RequestBody FormDataParam formData) {
        BizForm form = bizFormManager.getByCode(formData.getFormCode());
        // The manager returns a map keyed by business object code. Only the entry for this form's
        // own business object is sent back to the client.
        Map<String, Object> idMap = bizFormManager.saveData(formData.getData(), BizPermissionType.FORM, form.getCode());
        return ApiResponse.success(idMap.get(form.getBoCode()));
    }

    @RequestMapping("removeFormData")
    public ApiResponse<String> removeFormData(@Param("code") String code, @Param("dataId") String dataId) {
        // Runs the inherited demo-environment check before any lookup or delete happens.
        checkIsDemoEnvironment();
        BizForm form = bizFormManager.getByCode(code);
        BizPermission permission = bizPermissionManager.getByBo(form.getBoCode(), BizPermissionType.FORM, form.getCode());
        // The permission is calculated before its BoMap is read below; each delete takes its
        // business object entry from that map.
        bizPermissionManager.calculate(permission);

        BizObject bo = bizObjectManager.getFillObject(form.getBoCode());
        // dataId may hold several comma-separated ids. For example, "a1,b2" removes two records,
        // each through its own BizData built from the same relation and permission entry.
        StrUtil.split(dataId, ',').forEach(id -> {
            BizData bizData = new BizData(bo.getRel(), permission.getBoMap().get(form.getBoCode()), id);
            bizDataService.removeData(bizData);
        });
        return ApiResponse.success("删除成功");
    }

    @RequestMapping("saveCode")
    public ApiResponse<Object> saveCode(@Valid @RequestBody BizFormCodeDTO dto) {
        BizForm form = bizFormManager.getByCode(dto.getCode());
        // The client's rev goes onto the entity, and update is then asserted to touch at least one
        // row. A result of 0 is reported as DATA_VERSION_OLD instead of a silent no-op.
        form.setRev(dto.getRev());
        form.setHtml(dto.getHtml());
        // Any saved code change puts the form into status CHANGE.
        form.setStatus(BizFormStatus.CHANGE.getKey());
        form.setJs(dto.getJs());
        Assert.isTrue(bizFormManager.update(form) > 0, () -> new BusinessMessage(GlobalApiCodes.DATA_VERSION_OLD));
        // The client gets the rev the form object holds after update, not the one it posted.
        return ApiResponse.success(form.getRev());
    }

    @RequestMapping(value = "loadChildren", produces = "application/json", consumes = "application/json")
    public ApiResponse<Object> loadChildren(@Valid @RequestBody DataPermissionParam dto){
        // Child rows load under the permission type and value given in the request, unlike the
        // fixed FORM type used by the other data endpoints here.
        return ApiResponse.success(bizFormManager.loadChildren(dto.getData(),dto.getBoCode(),dto.getTableCode(),dto.getPermissionType(),dto.getPermissionValue()));
    }
}
