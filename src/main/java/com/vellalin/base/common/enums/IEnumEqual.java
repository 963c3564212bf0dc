package com.vellalin.base.common.enums;

/**
 * An enum with a key that values are compared with.
 */
public interface IEnumEqual {

	/**
	 * Returns the key of the constant.
	 */
	String getKey();

	/**
	 * Tells whether the key equals the given one.
	 */
	default boolean equalsWithKey(String key) {
		return getKey() != null && getKey().equals(key);
	}
}
