package com.vellalin.base.common.utils;

/**
 * Unchecked casts.
 */
public final class CastUtils {

	private CastUtils() {
	}

	/**
	 * Casts the object to the type the caller expects.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T cast(Object object) {
		return (T) object;
	}
}
