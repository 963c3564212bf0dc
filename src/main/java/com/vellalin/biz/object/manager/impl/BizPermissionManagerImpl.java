/*
 * Builds, evaluates and stores permission configurations for business objects. getByBo loads the
 * stored permission for a type and value, or starts a blank one. It then rebuilds the object map
 * so that it holds exactly the requested objects, their relations' tables and each table's
 * non-primary columns, keeping stored entries and dropping those that no longer exist. calculate
 * resolves a result at object level, then for each table and column, where an entry with no rights
 * inherits its parent's result. The four-argument calculate flattens those results into nested
 * maps, and save upserts by type and value.
 */
package com.vellalin.biz.object.manager.impl;

import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.common.utils.ThreadMapUtil;
import com.vellalin.base.manager.impl.AbBaseManagerImpl;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.constant.BizPermissionType;
import com.vellalin.biz.api.constant.RightsType;
import com.vellalin.biz.object.entity.BizColumn;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.object.entity.BizPermission;
import com.vellalin.biz.object.entity.permission.BizColumnPermission;
import com.vellalin.biz.object.entity.permission.BizObjectPermission;
import com.vellalin.biz.object.entity.permission.BizTablePermission;
import com.vellalin.biz.object.entity.permission.RightsData;
import com.vellalin.biz.object.manager.BizObjectManager;
import com.vellalin.biz.object.manager.BizPermissionManager;
import com.vellalin.biz.object.permission.GroupRightsCalculator;
import com.vellalin.biz.object.permission.PermissionChecker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("bizPermissionManager")
public class BizPermissionManagerImpl extends AbBaseManagerImpl<BizPermission> implements BizPermissionManager {

	@Autowired
	BizObjectManager bizObjectManager;
	
	@Override
	public BizPermission get(String type, String value) {
		QueryWrapper<BizPermission> queryWrapper=new QueryWrapper<>();
		queryWrapper.eq("type_",type);
		queryWrapper.eq("value_",value);
		return this.selectOne(queryWrapper);
	}

	@Override
	public BizPermission getByBo(String boCodes, BizPermissionType type, String value) {
		BizPermission permission = null;
		// The stored record is looked up only when both type and value are given; otherwise the
		// build starts from a blank permission.
		if (StrUtil.isNotEmpty(value) && type != null) {
			permission = this.get(type.getKey(), value);
		}

		if (permission == null) {
			permission = new BizPermission();
		}

		// 在不改变 现有数据的基础上 添加新增和移除已删除的数据
		Map<String, BizObjectPermission> dbBoMap = permission.getBoMap();
		// The stored map is set aside and replaced, so objects absent from boCodes are dropped:
		// stored {A, B} with boCodes "A,C" gives {A with its saved settings, C new}.
		permission.setBoMap(new HashMap<>());

		for (String boCode : boCodes.split(",")) {
			// The filled object is needed because the loops below read each relation's table and
			// columns.
			BizObject bo = bizObjectManager.getFillObject(boCode);
			if (bo == null) {
				// One unknown code aborts the whole build.
				throw new BusinessException(BizApiCodes.BIZ_PERMISSION_COMMON_ERROR.formatDefaultMessage("业务对象【" + boCode + "】丢失】"));
			}

			BizObjectPermission boPermission = dbBoMap.get(boCode);
			if (boPermission == null) {
				boPermission = new BizObjectPermission();
				boPermission.setCode(boCode);
				boPermission.setComment(bo.getName());
				// Only a newly added object gets default rights; new tables and columns get none,
				// so calculate makes them inherit from the level above.
				initDefaultRights(boPermission);
			}
			permission.getBoMap().put(boCode, boPermission);

			for (BizObjectRel rel : bo.getRel().list()) {
				BizTablePermission tablePermission = boPermission.getTableMap().get(rel.getTableCode());
				if (tablePermission == null) {
					tablePermission = new BizTablePermission();
					tablePermission.setCode(rel.getTableCode());
					tablePermission.setComment(rel.getTableComment());
				}
				boPermission.getTableMap().put(rel.getTableCode(), tablePermission);

				// Primary-key columns get no entry, so BizObjectPermission checks on them fall
				// back to the default rights type.
				for (BizColumn column : rel.getTable().getColumnsWithoutPrimary()) {
					BizColumnPermission columnPermission = tablePermission.getColumnMap().get(column.getCode());
					if (columnPermission == null) {
						columnPermission = new BizColumnPermission();
						columnPermission.setCode(column.getCode());
						columnPermission.setComment(column.getComment());
					}
					tablePermission.getColumnMap().put(column.getCode(), columnPermission);
				}

				// 删除列
				Iterator<Map.Entry<String, BizColumnPermission>> it = tablePermission.getColumnMap().entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, BizColumnPermission> entry = it.next();
					// Stored column permissions whose code the table no longer has are removed.
					if (rel.getTable().getColumnByCode(entry.getKey()) == null) {
						it.remove();
					}
				}
			}

			// 删除表
			Iterator<Map.Entry<String, BizTablePermission>> it = boPermission.getTableMap().entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, BizTablePermission> entry = it.next();
				// Table permissions for tables no longer in the object's relations are removed.
				if (bo.getRel().find(entry.getKey()) == null) {
					it.remove();
				}
			}
		}
		return permission;
	}

	private void initDefaultRights(BizColumnPermission permission) {
		// The default grant holds a single "everyone" entry under the default rights type.
		String defJson = "[{\"type\":\"everyone\",\"desc\":\"所有人\"}]";
		List<RightsData> list = JsonUtils.parseArray(defJson, RightsData.class);
		permission.getRights().put(RightsType.getDefalut().getKey(), list);
	}

	@Override
	public void calculate(BizPermission permission) {
		// Order matters: each object is resolved before its tables and each table before its
		// columns, because empty levels copy the result just computed above them.
		permission.getBoMap().forEach((boCode, boPermission) -> {
			calculateResult(boPermission);
			boPermission.getTableMap().forEach((tableCode, tablePermission) -> {
				// Example: if the object resolves to type K and the table has no rights, the table
				// becomes K, and so does each of its columns that has no rights.
				if (MapUtil.isEmpty(tablePermission.getRights())) {
					tablePermission.setResult(boPermission.getResult());
				} else {
					calculateResult(tablePermission);
				}
				tablePermission.getColumnMap().forEach((columnCode, columnPermission) -> {
					if (MapUtil.isEmpty((columnPermission.getRights()))) {
						columnPermission.setResult(tablePermission.getResult());
					} else {
						calculateResult(columnPermission);
					}
				});
			});
		});
		// Drops the entry held in the thread map under GroupRightsCalculator's key once the whole
		// pass is done.
		ThreadMapUtil.remove(GroupRightsCalculator.CACHE_KEY);
	}

	/**
	 * 计算权限结果，并按数据模型、表、字段输出结果
	 * @param bizPermission 用户权限
	 * @param bizPermissionVo 字段权限结果
	 * @param dbPermissionVo 表权限结果
	 * @param readOnly 是否只读
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void calculate(BizPermission bizPermission,
						  Map<String, Object> bizPermissionVo,
						  Map<String, Object> dbPermissionVo,
						  boolean readOnly) {

		// Results must be computed before the loop below reads them.
		calculate(bizPermission);
		bizPermission.getBoMap().forEach((boCode, bo) -> {
			// Both output maps are nested by object code, then table code. bizPermissionVo goes one
			// level deeper, keyed by column code.
			dbPermissionVo.put(boCode, new HashMap<>());
			bizPermissionVo.put(boCode, new HashMap<>());

			bo.getTableMap().forEach((tableCode, table) -> {
				((Map<String, Object>) dbPermissionVo.get(boCode)).put(tableCode, table.getResult(readOnly));
				((Map<String, Object>) bizPermissionVo.get(boCode)).put(tableCode, new HashMap<>());

				// Example shape: dbPermissionVo {bo:{t:r}} and bizPermissionVo {bo:{t:{c:r}}},
				// where each r comes from getResult(readOnly).
				table.getColumnMap().forEach((columnCode, column) ->
						((Map<String, Object>) ((Map<String, Object>) bizPermissionVo.get(boCode)).get(tableCode)).put(columnCode, column.getResult(readOnly)));
			});
		});
	}

	@Override
	public String save(BizPermission permission) {
		// With an id the record is updated directly, without checking type and value.
		if (permission.isIdNotEmpty()) {
			this.update(permission);
		} else {
			// Without an id, an existing row for the same type and value is reused by taking its
			// id, so repeated saves update that row instead of adding another.
			BizPermission db = this.get(permission.getType(), permission.getValue());
			if (db != null) {
				permission.setId(db.getId());
				this.update(permission);
			} else {
				this.create(permission);
			}
		}
		return permission.getId();
	}

	/**
	 * Walks RightsType constants in declaration order, and the first type whose rights list passes
	 * PermissionChecker becomes the result. With types [A, B, C], a failing A and a passing B give
	 * B.
	 */
	private void calculateResult(BizColumnPermission permission) {
		for (RightsType rightsType : RightsType.values()) {
			List<RightsData> datas = permission.getRights().get(rightsType.getKey());
			boolean hasRights = PermissionChecker.hasPermission(datas);

			if (hasRights) {
				permission.setResult(rightsType.getKey());
				break;
			}
		}
		// If no type passes, the last constant is used, but only when no result was already set on
		// the permission.
		if (StrUtil.isEmpty(permission.getResult())) {
			permission.setResult(RightsType.values()[RightsType.values().length - 1].getKey());
		}
	}
}
