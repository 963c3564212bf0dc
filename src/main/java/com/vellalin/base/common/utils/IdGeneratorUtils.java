package com.vellalin.base.common.utils;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;

/**
 * Makes primary keys: the same snowflake ids that MyBatis-Plus ASSIGN_ID gives.
 */
public final class IdGeneratorUtils {

	private IdGeneratorUtils() {
	}

	/**
	 * Returns a new id.
	 */
	public static String nextId() {
		return IdWorker.getIdStr();
	}
}
