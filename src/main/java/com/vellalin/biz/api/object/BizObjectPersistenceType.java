package com.vellalin.biz.api.object;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * Where the data of a business object is kept; the key equals the type of its PersistenceService.
 */
public enum BizObjectPersistenceType implements IEnumEqual {
	DB("db", "数据库");

	private final String key;
	private final String desc;

	BizObjectPersistenceType(String key, String desc) {
		this.key = key;
		this.desc = desc;
	}

	@Override
	public String getKey() {
		return key;
	}

	public String getDesc() {
		return desc;
	}
}
