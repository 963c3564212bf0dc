/*
 * Spring service that implements the form API by delegation. Conversions between maps and business
 * data objects go to the static BizDataConverter, and form lookup and data loading go to the
 * injected BizFormManager. Interface-typed arguments are cast to the concrete entity types before
 * they are converted.
 */
package com.vellalin.biz.view.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.map.MapUtil;

import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.biz.api.constant.BizPermissionType;
import com.vellalin.biz.api.form.IBizForm;
import com.vellalin.biz.api.form.IBizFormDataVO;
import com.vellalin.biz.api.form.IBizFormService;
import com.vellalin.biz.api.object.IBizObjectRel;
import com.vellalin.biz.api.persistence.IBizData;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.object.persistence.BizData;
import com.vellalin.biz.view.converter.BizDataConverter;
import com.vellalin.biz.view.manager.BizFormManager;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BizFormService implements IBizFormService {

	@Autowired
	BizFormManager bizFormManager;
	
	@Override
	public IBizData fromBoData(Map<String, Object> data, IBizObjectRel rel, BizPermissionType permissionType, String permissionValue) {
		// The converter takes the concrete BizObjectRel, so the relation is cast before the call.
		BizObjectRel r = CastUtils.cast(rel);
		return BizDataConverter.toBizData(data, r, permissionType, permissionValue);
	}

	@Override
	public Map<String, Object> toFormData(IBizData bizData) {
		BizData bd = CastUtils.cast(bizData);
		return BizDataConverter.toFormData(bd);
	}

	@Override
	public Map<String, Object> toFormData(Map<String, IBizData> bizDataMap) {
		// A null or empty map yields a new empty map rather than null, so callers can iterate the
		// result without a check.
		if (CollUtil.isEmpty(bizDataMap)) {
            return new HashMap<>(0);
        }
		// Keys are kept as given, and each value goes through the single-object toFormData
		// overload, so {"main": bd} becomes {"main": form map of bd}.
		Map<String, Object> bizObjectDataMap = MapUtil.newHashMap(bizDataMap.size());
        CollUtil.forEach(bizDataMap, (k, v, i) -> bizObjectDataMap.put(k, toFormData(v)));
        return bizObjectDataMap;
	}

	@Override
	public IBizFormDataVO getData(String code, String dataId, boolean isReadOnly, BizPermissionType permissionType, String permissionValue) {
		
		return bizFormManager.getData(code, dataId, isReadOnly, permissionType, permissionValue);
	}

	@Override
	public IBizForm getByCode(String code) {
		
		return bizFormManager.getByCode(code);
	}
}
