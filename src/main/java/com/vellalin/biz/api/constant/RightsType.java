package com.vellalin.biz.api.constant;

import com.vellalin.base.common.enums.IEnumEqual;

/**
 * The rights a business object, table or column grants. The declaration order is the priority of
 * the calculation, and the last value is the result when no rule grants anything.
 */
public enum RightsType implements IEnumEqual {
	REQUIRED("b", "必填", true, true),
	EDIT("w", "编辑", true, true),
	READ("r", "只读", false, true),
	NONE("n", "无权限", false, false);

	private final String key;
	private final String desc;
	private final boolean dbEditable;
	private final boolean dbReadable;

	RightsType(String key, String desc, boolean dbEditable, boolean dbReadable) {
		this.key = key;
		this.desc = desc;
		this.dbEditable = dbEditable;
		this.dbReadable = dbReadable;
	}

	@Override
	public String getKey() {
		return key;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Whether data under these rights may be written to the database.
	 */
	public boolean isDbEditable() {
		return dbEditable;
	}

	/**
	 * Whether data under these rights may be read from the database.
	 */
	public boolean isDbReadable() {
		return dbReadable;
	}

	/**
	 * The rights of new objects and of columns without an own entry: edit.
	 */
	public static RightsType getDefalut() {
		return EDIT;
	}

	/**
	 * Returns the type with this key; a null or unknown key gives the default.
	 */
	public static RightsType getByKey(String key) {
		for (RightsType type : values()) {
			if (type.equalsWithKey(key)) {
				return type;
			}
		}
		return getDefalut();
	}
}
