package com.vellalin.biz.chart.sql;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Small helpers of the grid list: column arrays and per-call lookup caches.
 */
public class CustListCacheUtil {

	private CustListCacheUtil() {
	}

	/**
	 * Returns the column names as an array.
	 */
	public static String[] toColumnArray(List<String> columns) {
		return columns.toArray(new String[0]);
	}

	/**
	 * Returns the map cached under key, loading and caching it first when absent. A null key is a
	 * key like any other.
	 */
	public static Map<String, String> getOrLoad(Map<String, Map<String, String>> cache, String key, Supplier<Map<String, String>> loader) {
		return cache.computeIfAbsent(key, k -> loader.get());
	}
}
