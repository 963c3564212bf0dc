package com.vellalin.biz.view.converter;

import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.biz.api.constant.BizPermissionType;
import com.vellalin.biz.api.object.BizObjectRelType;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.object.persistence.BizData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns form data into business data and back. A row holds its fields, a one-to-one child under
 * its table code, one-to-many children under the table code plus "List", and "_loadMap" tells
 * which of its tables were loaded.
 */
public class BizDataConverter {

	/** Key of the load flags of a row. */
	public static final String LOAD_MAP = "_loadMap";

	private BizDataConverter() {
	}

	/**
	 * Builds the row of rel and its children from form data. The row's own table counts as loaded.
	 * A child table counts as loaded as "_loadMap" says, or, without it, when its key is present,
	 * so children that were never loaded are not taken for removed.
	 */
	public static BizData toBizData(Map<String, Object> data, BizObjectRel rel, BizPermissionType permissionType, String permissionValue) {
		Object pk = data.get(rel.getTable().getPkCode());
		BizData bizData = new BizData(rel, permissionType, permissionValue, StrUtil.isEmptyIfStr(pk) ? null : pk);
		Map<String, Boolean> loadMap = CastUtils.cast(data.get(LOAD_MAP));
		bizData.setLoadMap(rel.getLoadMap(false, loadMap));
		bizData.setLoad(rel.getTableCode(), true);

		rel.getTable().getColumns().forEach(c -> {
			if (data.containsKey(c.getCode()) && !c.getCode().equals(rel.getTable().getPkCode())) {
				bizData.put(c.getCode(), data.get(c.getCode()));
			}
		});

		rel.getChildren().forEach(child -> {
			boolean many = BizObjectRelType.ONE_TO_MANY.equalsWithKey(child.getType());
			String key = many ? child.getTableCode() + "List" : child.getTableCode();
			if (!data.containsKey(key)) {
				return;
			}
			if (loadMap == null) {
				bizData.setLoad(child.getTableCode(), true);
			}
			Object value = data.get(key);
			List<Map<String, Object>> rows = new ArrayList<>();
			if (value instanceof Collection) {
				rows.addAll(CastUtils.cast(value));
			} else if (value instanceof Map) {
				rows.add(CastUtils.cast(value));
			}
			rows.forEach(row -> bizData.addChildren(toBizData(row, child, permissionType, permissionValue)));
		});
		return bizData;
	}

	/**
	 * The row with the children that are loaded, and its load flags.
	 */
	public static Map<String, Object> toMap(BizData bizData) {
		return toMap(bizData, false);
	}

	/**
	 * The row with all its children, loading those not loaded yet.
	 */
	public static Map<String, Object> toFormData(BizData bizData) {
		return toMap(bizData, true);
	}

	private static Map<String, Object> toMap(BizData bizData, boolean all) {
		Map<String, Object> map = new HashMap<>(bizData.getData());
		bizData.getRel().getChildren().forEach(child -> {
			if (!all && !bizData.isLoad(child.getTableCode())) {
				return;
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			bizData.getChildren(child.getTableCode()).forEach(c -> rows.add(toMap(c, all)));
			if (BizObjectRelType.ONE_TO_MANY.equalsWithKey(child.getType())) {
				map.put(child.getTableCode() + "List", rows);
			} else if (!rows.isEmpty()) {
				map.put(child.getTableCode(), rows.get(0));
			}
		});
		map.put(LOAD_MAP, new HashMap<>(bizData.getLoadMap()));
		return map;
	}
}
