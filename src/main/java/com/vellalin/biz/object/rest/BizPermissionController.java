/*
 * Serves the REST endpoints for business permissions, on top of the CRUD endpoints inherited from
 * AbCrudController. One endpoint looks up a permission by its type and value, and save stores it
 * through BizPermissionManager.
 */
package com.vellalin.biz.object.rest;

import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.base.web.controller.AbCrudController;
import com.vellalin.biz.object.entity.BizPermission;
import com.vellalin.biz.object.manager.BizPermissionManager;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${ab.bpm-rest-prefix:/ab-bpm}/biz/bizPermission")
public class BizPermissionController extends AbCrudController<BizPermission> {

	@Autowired
	BizPermissionManager bizPermissionManager;

	@Override
	protected String getEntityDesc() {
		return "业务权限";
	}

	/**
	 * Both parameters are required, so Spring rejects a request missing either one before this
	 * method runs; whatever the manager returns, null included, is wrapped as success.
	 */
	@RequestMapping(value = "getPermission", produces = MediaType.APPLICATION_JSON_VALUE)
	public ApiResponse<BizPermission> getPermission(@RequestParam(name = "type") String type,
													@RequestParam(name = "value") String value) {

		BizPermission bizPermission = bizPermissionManager.get(type, value);
		return ApiResponse.success(bizPermission);

	}


	/**
	 * Delegates to the manager instead of the inherited save and returns the entity's id with a
	 * fixed message.
	 */
	@Override
	public ApiResponse<String> save(@Valid @RequestBody BizPermission bizPermission) {
		bizPermissionManager.save(bizPermission);
		return ApiResponse.success(bizPermission.getId()).withMessage("保存成功");
	}

}
