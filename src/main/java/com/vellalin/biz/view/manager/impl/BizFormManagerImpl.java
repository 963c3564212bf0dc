/*
 * Loads business forms and builds the data a form needs to render, then saves submitted data back
 * by business object. getData drives the main path: it finds the form by code, computes
 * permissions for the form's business object, fills default values from the form design JSON into
 * the VO's initData, and then fills the VO's data map. fillDataMap reads from initData for new
 * records, so fillInitData must run first. saveData and loadChildren turn submitted maps into
 * BizData against a business object's relation tree, for saving or for loading child tables.
 */
package com.vellalin.biz.view.manager.impl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.freemark.IFreemarkerEngine;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.manager.impl.AbBaseManagerImpl;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.constant.BizFormDesignFormMode;
import com.vellalin.biz.api.constant.BizFormType;
import com.vellalin.biz.api.constant.BizPermissionType;
import com.vellalin.biz.api.object.BizObjectRelType;
import com.vellalin.biz.api.util.BizValUtil;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.object.entity.BizPermission;
import com.vellalin.biz.object.entity.permission.BizObjectPermission;
import com.vellalin.biz.object.manager.BizObjectManager;
import com.vellalin.biz.object.manager.BizPermissionManager;
import com.vellalin.biz.object.persistence.BizData;
import com.vellalin.biz.object.persistence.BizDataService;
import com.vellalin.biz.view.converter.BizDataConverter;
import com.vellalin.biz.view.design.entity.DesignGroup;
import com.vellalin.biz.view.design.entity.DesignJson;
import com.vellalin.biz.view.entity.BizForm;
import com.vellalin.biz.view.entity.BizFormDesign;
import com.vellalin.biz.view.entity.vo.BizFormDataVO;
import com.vellalin.biz.view.manager.BizFormDesignManager;
import com.vellalin.biz.view.manager.BizFormManager;
import com.vellalin.biz.view.manager.BizFormTemplateManager;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 业务表单实例 方法实现层
 */
@Service("bizFormManager")
public class BizFormManagerImpl extends AbBaseManagerImpl<BizForm> implements BizFormManager {
	@Autowired
	BizObjectManager bizObjectManager;
	@Autowired
	IFreemarkerEngine freemarkerEngine;
	@Autowired
	BizFormTemplateManager bizFormTemplateManager;
	@Autowired
	BizPermissionManager bizPermissionManager;
	@Autowired
	@Lazy
	BizFormDesignManager bizFormDesignManager;
	@Autowired
	BizDataService bizDataService;

	/**
	 * Returns a one-entry map from the data source key to the table name of the form's business
	 * object table, or null when the form is missing, has a blank boCode, or any part of the
	 * relation-to-table chain is empty or has a blank name.
	 */
	@Override
	public Map<String, String> getTableNameByFormKey(String code) {
		BizForm bizForm = this.selectOne(Wrappers.<BizForm>lambdaQuery().eq(BizForm::getCode, code));
		if (ObjectUtil.isNotEmpty(bizForm) && StrUtil.isNotBlank(bizForm.getBoCode())) {
			BizObject bizObject = bizObjectManager.getFillObject(bizForm.getBoCode());
			if (ObjectUtil.isNotEmpty(bizObject) && ObjectUtil.isNotEmpty(bizObject.getRel()) && ObjectUtil.isNotEmpty(bizObject.getRel().getTable()) && StrUtil.isNotBlank(bizObject.getRel().getTable().getName())) {
				return MapUtil.of(bizObject.getRel().getTable().getDsKey(), bizObject.getRel().getTable().getName());
			}
		}
		return null;
	}

	@Override
	public BizForm getByCode(String code) {
		return selectOne(Wrappers.<BizForm>lambdaQuery(BizForm.class).eq(BizForm::getCode, code));
	}

	@Override
	public BizForm getByDesignCode(String designCode, BizFormType type) {
		// The type must be non-null, because only its key is compared with the stored type column.
		return this.selectOne(Wrappers.lambdaQuery(BizForm.class).eq(BizForm::getDesignCode, designCode).eq(BizForm::getType, type.getKey()));
	}

	@Override
	public void removeByDesignCode(String designCode) {
		remove(Wrappers.lambdaQuery(BizForm.class).eq(BizForm::getDesignCode, designCode));
	}

	/**
	 * Steps run in a fixed order: permissions are computed before data is filled, because
	 * fillDataMap takes the permission entry for the form's boCode, and fillInitData must run
	 * before fillDataMap, which reads initData when no dataId is given.
	 */
	@Override
	public BizFormDataVO getData(String code, String dataId, boolean isReadOnly,BizPermissionType permissionType,String permissionValue) {
		BizFormDataVO vo = new BizFormDataVO();
		// 1.查询对象
		BizForm form = getByCode(code);
		Assert.notNull(form, () -> new BusinessMessage(BizApiCodes.BIZ_FORM_COMMON_ERROR.formatHutoolMessage("表单编码【{}】无对应表单", code)));
		vo.setBizForm(form);
		// 2.查询业务对象
		BizObject bo = bizObjectManager.getFillObject(vo.getBizForm().getBoCode());
		BizPermission permission = bizPermissionManager.getByBo(form.getBoCode(),permissionType,permissionValue);
		vo.setPermissionType(permissionType);
		vo.setPermissionValue(permissionValue);
		// The VO's own permission and table-permission maps are passed in along with the read-only
		// flag, and nothing is assigned from the call here.
		bizPermissionManager.calculate(permission, vo.getPermission(),vo.getTablePermission(), isReadOnly);
		// 初始化数据
		fillInitData(vo, bo);
		// 填充 dataMap
		fillDataMap(vo, bo, dataId, permission.getBoMap().get(form.getBoCode()));

		return vo;
	}

	/**
	 * 填充 data
	 */
	private void fillDataMap(BizFormDataVO vo, BizObject bo, String dataId, BizObjectPermission permission) {
		// An empty dataId means a new record, so the data is the main table's defaults, taken from
		// initData laid out as initData[boCode][tableCode].
		if (StrUtil.isEmpty(dataId)) {
			Map<String, Object> data = new HashMap<>();
			// The same map object is placed in data without copying, so initData and data share
			// it.
			Map<String, Object> map = (Map<String, Object>) ((Map<String, Object>) vo.getInitData().get(bo.getCode())).get(bo.getRel().getTableCode());

			data.put(bo.getCode(), map);
			vo.setData(data);
		} else {
			// An existing record is loaded as BizData from the object's relation, the main
			// object's permission and the id, then converted to a map under the bo code.
			BizData bizData = new BizData(bo.getRel(), permission, dataId);

			Map<String, Object> data = new HashMap<>();
			data.put(bo.getCode(), BizDataConverter.toMap(bizData));
			vo.setData(data);
		}
	}

	/**
	 * 填充初始数据
	 */
	private void fillInitData(BizFormDataVO vo, BizObject bo) {
		BizFormDesign design = bizFormDesignManager.getByCode(vo.getBizForm().getDesignCode());
		DesignJson designJson;
		// The PC JSON is used for PC forms and for any form whose design mode is COMPATE; for
		// example, a mobile form in COMPATE mode still reads pcJson, and only other mobile forms
		// read mbJson.
		if (BizFormType.PC.equalsWithKey(vo.getBizForm().getType()) || BizFormDesignFormMode.COMPATE.equalsWithKey(design.getFormMode())) {
			designJson = JsonUtils.parseObject(design.getPcJson(), DesignJson.class);
		} else {
			designJson = JsonUtils.parseObject(design.getMbJson(), DesignJson.class);
		}

		designJson.setBo(bo);

		Map<String, Map<String, Object>> boMap = new HashMap<>();
		vo.getInitData().put(bo.getCode(), boMap);
		// Each relation in the list gets an entry in boMap, even an empty one, before its group is
		// checked, so initData has a key for each listed table.
		bo.getRel().list().forEach(rel -> {
			Map<String, Object> tableMap = new HashMap<>();
			boMap.put(rel.getTableCode(), tableMap);

			// A table with no design group keeps an empty map, with no defaults, no one-to-one
			// children and no _loadMap.
			if (designJson.getGroup(rel.getTableCode()) == null) {
				return;
			}

			DesignGroup group = designJson.getGroup(rel.getTableCode());

			group.getFields().forEach(f -> {
				// Only design fields that match a column of this table get a default, converted
				// through BizValUtil.getObject.
				if (rel.getTable().getColumnByCode(f.getCode()) != null) {
					tableMap.put(f.getCode(), BizValUtil.getObject(f.getDefaultValue()));
				}
			});

			// Only one-to-one children are nested, under their table code; for A→B→C this gives
			// initData[bo][A][B][C].
			rel.getChildren().forEach(child -> {
				if (BizObjectRelType.ONE_TO_ONE.equalsWithKey(child.getType())) {
					tableMap.put(child.getTableCode(), buildChildMap(child, designJson));
				}
			});

			// The reserved key _loadMap sits beside the field values in the same table map.
			tableMap.put("_loadMap", rel.getLoadMap(true, null));
		});
	}

	/**
	 * 构建 一对一数据
	 * <p>Defaults come from the child's own design group; a child with no group gets none.
	 */
	private Map<String, Object> buildChildMap(BizObjectRel child, DesignJson designJson) {
		Map<String, Object> tableMap = new HashMap<>();
		DesignGroup group = designJson.getGroup(child.getTableCode());

		if (group != null) {
			group.getFields().forEach(f -> {
				if (child.getTable().getColumnByCode(f.getCode()) != null) {
					tableMap.put(f.getCode(), BizValUtil.getObject(f.getDefaultValue()));
				}
			});
		}

		// Unlike the top level, recursion into one-to-one descendants goes on even when this child
		// has no design group.
		child.getChildren().forEach(c -> {
			if (BizObjectRelType.ONE_TO_ONE.equalsWithKey(c.getType())) {
				tableMap.put(c.getTableCode(), buildChildMap(c, designJson));
			}
		});

		return tableMap;
	}

	/**
	 * Each top-level key is a business object code and each value must be that object's data map;
	 * the result maps each code to the primary key read from BizData after its save.
	 */
	@Override
	public Map<String, Object> saveData(Map<String, Object> data,  BizPermissionType permissionType,  String permissionValue) {
		Map<String, Object> idMap = new HashMap<>(data.size());

		data.forEach((boCode, v) -> {
			Map<String, Object> boData = (Map<String, Object>) v;
			BizObject bo = bizObjectManager.getFillObject(boCode);

			BizData bizData = BizDataConverter.toBizData(boData, bo.getRel(),permissionType,permissionValue);
			bizDataService.saveData(bizData);

			idMap.put(boCode, bizData.getPk());
		});

		return idMap;

	}

	@Override
	public Map<String, Object> loadChildren(Map<String, Object> data, String boCode, String tableCode, String permissionType, String permissionValue) {
		BizObject bo = bizObjectManager.getFillObject(boCode);
		// The submitted data is treated as the row of the parent of tableCode, and the permission
		// type string is turned into its enum by key.
		BizData bizData = BizDataConverter.toBizData(data, bo.getRel().find(tableCode).getParent(), BizPermissionType.getByKey(permissionType), permissionValue);
		bizData.getChildren(tableCode);

		return BizDataConverter.toMap(bizData);
	}

}
