/*
 * Serves the REST endpoints for business objects, on top of the CRUD endpoints inherited from
 * AbCrudController, and delegates all storage and execution to BizObjectManager. Single and batch
 * lookups accept either ids or codes, with ids taking priority, and can return "filled" objects
 * through getFillObject. executeInterface loads the filled object by code and resolves the named
 * interface. It then builds a name-to-value map from the HTTP request, enforcing each parameter's
 * required flag, and passes that map to the manager for execution.
 */
package com.vellalin.biz.object.rest;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.BooleanUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.web.controller.AbCrudController;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.inter.BoInterface;
import com.vellalin.biz.object.manager.BizObjectManager;
import com.vellalin.groovy.script.api.IGroovyScriptEngine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${ab.bpm-rest-prefix:/ab-bpm}/biz/bizObject")
public class BizObjectController extends AbCrudController<BizObject> {

	@Autowired
	BizObjectManager bizObjectManager;
	@Autowired
	IGroovyScriptEngine engine;

	/**
	 * Supplies the entity description that save formats into its success message.
	 */
	@Override
	protected String getEntityDesc() {
		return "业务对象";
	}

	/**
	 * Saves through BizObjectManager rather than the inherited save, then returns the id read from
	 * the same instance once the manager's save has returned.
	 */
	@RequestMapping(value = "save", produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
	@Override
	public ApiResponse<String> save(@Valid @RequestBody BizObject bizObject) {
		String desc = "保存%s成功";
		bizObjectManager.save(bizObject);

		return ApiResponse.success(bizObject.getId()).withMessage(String.format(desc, getEntityDesc()));
	}


	@RequestMapping(value = "getBo", produces = MediaType.APPLICATION_JSON_VALUE)
	public ApiResponse<Object> getBo(@RequestParam(name = "id", required = false) String id,
									 @RequestParam(name = "code", required = false) String code,
									 @RequestParam(name = "fill", required = false) String fill) {
		BizObject bo = null;
		// The id wins when both id and code are given; code is used only when id is null or empty.
		if (StrUtil.isNotEmpty(id)) {
			bo = bizObjectManager.getById(id);
		} else if (StrUtil.isNotEmpty(code)) {
			bo = bizObjectManager.getByCode(code);
		}
		// Throws when neither parameter is given or nothing matched, because bo is still null in
		// both cases.
		Assert.isTrue(bo != null, () -> new BusinessException(BizApiCodes.BIZ_OBJECT_COMMON_ERROR.formatDefaultMessage("业务对象不能为空")));
		// Only the exact string "1" triggers filling here, whereas getBos parses fill with
		// BooleanUtil.toBoolean and so also accepts words such as "true".
		if ("1".equals(fill)) {
			bo = bizObjectManager.getFillObject(bo);
		}
		return ApiResponse.success(bo);
	}

	@RequestMapping(value = "getBos", produces = MediaType.APPLICATION_JSON_VALUE)
	public ApiResponse<Object> getBos(@RequestParam(name = "id", required = false) String id,
									  @RequestParam(name = "code", required = false) String code,
									  @RequestParam(name = "fill", required = false) String fill) {
		List<BizObject> bos = null;
		// Comma-separated values go into a HashSet, so "a,b,a" looks up {a, b} once each; the
		// order of the input is not kept.
		if (StrUtil.isNotBlank(id)) {
			bos = bizObjectManager.selectByIds(new HashSet<>(StrUtil.split(id, ",")));
		} else if (StrUtil.isNotBlank(code)) {
			bos = bizObjectManager.selectByCodes(new HashSet<>(StrUtil.split(code, ",")));
		}
		// When neither id nor code is given, bos stays null and the response carries null data
		// instead of raising an error as getBo does.
		if (CollUtil.isNotEmpty(bos) && BooleanUtil.toBoolean(fill)) {
			// Passing true to CollUtil.map drops any null that getFillObject returns, so the list
			// can shrink.
			bos = CollUtil.map(bos, bizObjectManager::getFillObject, true);
		}
		return ApiResponse.success(bos);
	}

	@RequestMapping(value = "executeInterface/{boCode}/{interAlias}", method = {RequestMethod.POST, RequestMethod.GET})
	public ApiResponse<Object> executeInterface(@PathVariable String boCode, @PathVariable String interAlias, HttpServletRequest request) {

		BizObject bo = bizObjectManager.getFillObject(boCode);
		BoInterface bi = bo.getInterface(interAlias);
		if (bi == null) {
			throw new BusinessException(BizApiCodes.BIZ_OBJECT_COMMON_ERROR.formatHutoolMessage("业务对象【{}】中不存在服务接口：{}", boCode, interAlias));
		}

		// 从请求参数中为接口参数赋值，并检查必填
		Map<String, Object> param = new HashMap<>();
		// Only parameters declared on the interface are read; request parameters with any other
		// name are ignored.
		bi.getParams().forEach(interParam -> {
			// getParameter returns the first value of a repeated name and covers both query-string
			// and form parameters.
			Object value = request.getParameter(interParam.getName());
			// Only an absent parameter fails this check; an empty string counts as present.
			if (interParam.isRequired() && value == null) {
				throw new BusinessException(BizApiCodes.BIZ_OBJECT_COMMON_ERROR.formatHutoolMessage("业务对象【{}】中服务接口【{}】的参数【{}】不能为空", boCode, interAlias, interParam.getName()));
			}
			// Optional parameters that are absent are still put into the map with a null value.
			param.put(interParam.getName(), value);
		});

		Object data = bizObjectManager.executeInterface(bi, param);
		return ApiResponse.success(data);
	}


}
