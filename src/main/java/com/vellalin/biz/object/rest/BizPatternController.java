/*
 * Serves the REST endpoints for business regular-expression patterns, alongside the CRUD endpoints
 * inherited from AbCrudController. It lists the validators held in the static BizValidatorRegistry
 * and tests a pattern against sample text. Saving first rejects duplicate codes, then saves
 * through the inherited logic, then refreshes the registry.
 */
package com.vellalin.biz.object.rest;

import cn.hutool.core.util.ReUtil;

import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.web.controller.AbCrudController;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.object.entity.BizPattern;
import com.vellalin.biz.object.manager.BizPatternManager;
import com.vellalin.biz.object.validator.BizValidatorRegistry;

import java.util.Map;
import java.util.regex.Pattern;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${ab.bpm-rest-prefix:/ab-bpm}/biz/bizPattern")
public class BizPatternController extends AbCrudController<BizPattern> {

	@Autowired
	private BizPatternManager bizPatternManager;

	@Override
	protected String getEntityDesc() {
		return "业务正则表达式";
	}

	@RequestMapping(value = {"getAllBizValidator"}, produces = {"application/json"})
	public ApiResponse<?> getAllBizValidator() {
		// Reads straight from the static registry, so the list reflects its state as of the last
		// refresh.
		return ApiResponse.success(BizValidatorRegistry.getAllValidators());
	}

	@RequestMapping(value = {"testJava"}, produces = {"application/json"}, consumes = MediaType.APPLICATION_JSON_VALUE)
	public ApiResponse<Boolean> testJava(@RequestBody Map<String, String> param) {
		// ReUtil.contains looks for a match anywhere in the text rather than requiring a full
		// match, so the pattern "\d" against "a1" returns true.
		return ApiResponse.success(ReUtil.contains(param.get("javaPattern"), param.get("javaText")));
	}

	@RequestMapping(value = {"save"}, produces = {"application/json"}, consumes = MediaType.APPLICATION_JSON_VALUE)
	@Override
	public ApiResponse<String> save(@Valid @RequestBody BizPattern entity) {
		{ // 检查编码
			// A false result from checkCode means the code is already taken, which ends the save
			// before anything is written.
			if (!bizPatternManager.checkCode(entity, entity.getCode())) {
				throw new BusinessMessage(BizApiCodes.BIZ_PATTERN_COMMON_ERROR.formatHutoolMessage("编码【{}】已存在", entity.getCode()));
			}
		}
		// The refresh runs only after the inherited save returns normally, so a failed save leaves
		// the registry untouched.
		ApiResponse<String> resp = super.save(entity);
		BizValidatorRegistry.refresh();
		return resp;
	}


	public static void main(String[] args) {
		String p  = "[\\u4E00-\\u9FFF]";

		System.out.println(Pattern.compile(p).matcher("你好").find());

		String p2  = "[\\u4E00-\\u9FFF]";

		System.out.println(Pattern.compile(p).matcher("你好").find());
	}

}
