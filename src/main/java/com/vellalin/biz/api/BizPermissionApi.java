package com.vellalin.biz.api;

import com.vellalin.biz.api.entity.dto.BizPermissionDTO;

/**
 * Business permission operations offered to the flow module.
 */
public interface BizPermissionApi {

	/**
	 * Saves the permission (by id, or else by type and value) and returns its id.
	 */
	String save(BizPermissionDTO bizPermission);

	/**
	 * Copies the flow and flow node permissions of one flow key to another.
	 */
	void copyFlowFormPermission(String fromKey, String toKey);

	/**
	 * Deletes the flow and flow node permissions of a flow key.
	 */
	void deleteFlowFormPermission(String flowKey);
}
