package com.vellalin.base.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * A map per thread for values shared along one request; cleared after each request.
 */
public final class ThreadMapUtil {

	private static final ThreadLocal<Map<String, Object>> MAP = ThreadLocal.withInitial(HashMap::new);

	private ThreadMapUtil() {
	}

	public static Object get(String key) {
		return MAP.get().get(key);
	}

	public static Object getOrDefault(String key, Object defaultValue) {
		return MAP.get().getOrDefault(key, defaultValue);
	}

	public static void put(String key, Object value) {
		MAP.get().put(key, value);
	}

	/**
	 * Removes the key and returns its value.
	 */
	public static Object remove(String key) {
		return MAP.get().remove(key);
	}

	/**
	 * Drops every value of the current thread.
	 */
	public static void clear() {
		MAP.remove();
	}
}
