package com.vellalin.base.common.constats;

/**
 * Shared Integer constants.
 */
public final class NumberPool {

	/** Stored value of a true flag. */
	public static final Integer BOOLEAN_TRUE = 1;

	/** Stored value of a false flag. */
	public static final Integer BOOLEAN_FALSE = 0;

	public static final Integer INTEGER_ZERO = 0;

	public static final Integer INTEGER_ONE = 1;

	private NumberPool() {
	}
}
