/*
 * Serves the REST endpoints for business table models, on top of the CRUD endpoints inherited from
 * AbCrudController. Saving can optionally create the physical table, and a separate endpoint
 * creates it for an existing code. Both creation paths reload the filled table by code and build a
 * TableOperator from it through BizTableManager. searchObjName skips the manager entirely and
 * queries database tables or views by name through DbOperator.
 */
package com.vellalin.biz.object.rest;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.web.controller.AbCrudController;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.constant.BizCustDialogObjType;
import com.vellalin.biz.object.entity.BizTable;
import com.vellalin.biz.object.manager.BizTableManager;
import com.vellalin.jdbc.api.DbOperator;
import com.vellalin.jdbc.api.TableOperator;
import com.vellalin.jdbc.api.model.TableInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${ab.bpm-rest-prefix:/ab-bpm}/biz/bizTable")
public class BizTableController extends AbCrudController<BizTable> {

	@Autowired
	BizTableManager bizTableManager;

	@Autowired
	DbOperator dbOperator;

	@Override
	protected String getEntityDesc() {
		return "业务模型";
	}

	@RequestMapping(value = "saveAndCreate", produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
	public ApiResponse<String> saveAndCreate(@Valid @RequestBody BizTable bizTable, @RequestParam(name = "create", required = false) boolean create) {
		String msg = "保存成功";
		bizTableManager.save(bizTable);
		if (create) {
			// Reloads the filled definition by code after saving, so the operator works from what
			// was just stored instead of the raw request body.
			BizTable table = bizTableManager.getFillTable(bizTable.getCode());
			TableOperator tableOperator = bizTableManager.newTableOperator(table);
			tableOperator.createTable(true);
			table.setCreatedTable(true);
			msg = "保存并生成物理表成功";
		}
		// The id comes from the request instance that the manager saved, not from the reloaded
		// table.
		return ApiResponse.success(bizTable.getId()).withMessage(msg);
	}


	@RequestMapping(value = "getTable", produces = MediaType.APPLICATION_JSON_VALUE)
	public ApiResponse<BizTable> getTable(@RequestParam(name = "id", required = false) String id,
										  @RequestParam(name = "code", required = false) String code,
										  @RequestParam(name = "fill", required = false) String fill) {
		BizTable table = null;
		// The id takes priority over the code; when neither is given or nothing matches, the
		// assert below throws.
		if (StrUtil.isNotEmpty(id)) {
			table = bizTableManager.getById(id);
		} else if (StrUtil.isNotEmpty(code)) {
			table = bizTableManager.getByCode(code);
		}
		Assert.isTrue(table != null, () -> new BusinessException(BizApiCodes.BIZ_TABLE_COMMON_ERROR.formatDefaultMessage("业务表不能为空")));
		if ("1".equals(fill)) {
			// Filling reloads by the table's own code, so a lookup by id still ends in a load by
			// code.
			table = bizTableManager.getFillTable(table.getCode());
		}
		return ApiResponse.success(table);
	}

	@RequestMapping(value = "createTable", produces = MediaType.APPLICATION_JSON_VALUE)
	public ApiResponse<String> createTable(@RequestParam(name = "code") String code){
		// Loads the filled table for the required code before building the operator.
		BizTable table = bizTableManager.getFillTable(code);
		TableOperator tableOperator = bizTableManager.newTableOperator(table);
		tableOperator.createTable(true);
		table.setCreatedTable(true);
		// The success message names both the data source key and the table name.
		String message = String.format("在数据源【%s】创建表【%s】成功", table.getDsKey(), table.getName());
		return ApiResponse.success().withMessage(message);
	}

	@RequestMapping(value = "searchObjName", produces = MediaType.APPLICATION_JSON_VALUE)
	public ApiResponse<Map<String, String>> searchObjName(@RequestParam(name = "dsKey") String dsKey, String objName, @RequestParam(name = "objType") String objType) {
		// Any objType other than TABLE or VIEW leaves this empty list in place, which yields an
		// empty map.
		List<TableInfo> dbTableInfoList = Collections.emptyList();
		if (BizCustDialogObjType.TABLE.equalsWithKey(objType)) {
			// Wrapping with "%" makes a contains pattern, so "user" becomes "%user%".
			dbTableInfoList = dbOperator.listTables(StrUtil.wrap(objName, "%"));
		} else if (BizCustDialogObjType.VIEW.equalsWithKey(objType)) {
			dbTableInfoList = dbOperator.listViews(StrUtil.wrap(objName, "%"));
		}
		// Maps each object's name to its comment, turning a null comment into ""; if two entries
		// share a name, the later one overwrites the earlier.
		Map<String, String> map = CollUtil.toMap(dbTableInfoList, MapUtil.newHashMap(dbTableInfoList.size()), (table) -> table.getName(), (table) -> CharSequenceUtil.nullToEmpty(table.getComment()));
		return ApiResponse.success(map);
	}

}
