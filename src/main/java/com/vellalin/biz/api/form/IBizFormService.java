package com.vellalin.biz.api.form;

import com.vellalin.biz.api.constant.BizPermissionType;
import com.vellalin.biz.api.object.IBizObjectRel;
import com.vellalin.biz.api.persistence.IBizData;

import java.util.Map;

/**
 * Forms and form data offered to other modules.
 */
public interface IBizFormService {

	/**
	 * Builds business data from form data of one business object.
	 */
	IBizData fromBoData(Map<String, Object> data, IBizObjectRel rel, BizPermissionType permissionType, String permissionValue);

	/**
	 * Turns business data into form data.
	 */
	Map<String, Object> toFormData(IBizData bizData);

	/**
	 * Turns business data keyed by business object code into form data with the same keys.
	 */
	Map<String, Object> toFormData(Map<String, IBizData> bizDataMap);

	/**
	 * The form with its data (or the defaults for a new record) and its permissions.
	 */
	IBizFormDataVO getData(String code, String dataId, boolean isReadOnly, BizPermissionType permissionType, String permissionValue);

	/**
	 * The form with this code, or null.
	 */
	IBizForm getByCode(String code);
}
