/*
 * Serves combination (linked) forms over HTTP in addition to the inherited CRUD endpoints. One
 * endpoint returns the combined design for a form code, and the other re-runs the sub-form SQL
 * with new parameters. Both pass the path code and the raw JSON body map to
 * BizFormCombinationManager and wrap the result in ApiResponse.
 */
package com.vellalin.biz.view.rest;

import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.base.web.controller.AbCrudController;
import com.vellalin.biz.view.entity.BizFormCombination;
import com.vellalin.biz.view.manager.BizFormCombinationManager;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST endpoints for combination forms.
 */
@RestController
@RequestMapping("${ab.bpm-rest-prefix:/ab-bpm}/biz/bizFormCombination")
public class BizFormCombinationController extends AbCrudController<BizFormCombination> {

	@Autowired
	BizFormCombinationManager bizFormCombinationManager;

	@Override
	protected String getEntityDesc() {
		return "组合联动式表单";
	}

	/**
	 * 根据表单编码获取对应的表单设计数据
	 * 
	 * @param code
	 * @param params
	 * @return
	 */
	@RequestMapping(value = { "design/{code}" }, produces = { "application/json" })
	public ApiResponse<BizFormCombination> getDesign(@PathVariable(value = "code", required = true) String code,
			@RequestBody Map<String, Object> params) {
		// The design mapping fixes no HTTP method, so any verb matches. The body is a required
		// @RequestBody, so callers must send JSON, even an empty object.
		return ApiResponse.success(bizFormCombinationManager.getDesign(code, params));
	}

	/**
	 * 刷新子表单SQL重查询
	 * 
	 * @param code
	 * @param params
	 * @return
	 */
	@RequestMapping(value = { "frashSqlParam/{code}" }, produces = { "application/json" })
	public ApiResponse<Map<String, Object>> frashSqlParam(@PathVariable(value = "code", required = true) String code,
			@RequestBody Map<String, Object> params) {
		// The params map is forwarded unchanged; the manager decides which keys it reads.
		return ApiResponse.success(bizFormCombinationManager.frashSqlParam(code, params));
	}

}
