package com.vellalin.biz.object.entity.permission;

import com.vellalin.biz.api.constant.RightsType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字段权限类: the rights rules of a column (and, through the subclasses, of a table or a business
 * object) keyed by RightsType key, and the calculated result.
 */
public class BizColumnPermission {

	/** 编码 */
	private String code;

	/** 描述 */
	private String comment;

	/** Rules per RightsType key */
	private Map<String, List<RightsData>> rights = new HashMap<>();

	/** RightsType key calculated from the rules */
	private String result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Map<String, List<RightsData>> getRights() {
		return rights;
	}

	public void setRights(Map<String, List<RightsData>> rights) {
		this.rights = rights == null ? new HashMap<>() : rights;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * The result for a form; when read only, editable rights are given as read.
	 */
	public Object getResult(boolean readOnly) {
		if (readOnly && RightsType.getByKey(result).isDbEditable()) {
			return RightsType.READ.getKey();
		}
		return result;
	}
}
