package com.vellalin.base.common.cache;

/**
 * A cache of regions (named caches), each a map of keys to values.
 */
public interface ICache {

	/**
	 * Returns the value stored under the key of the region, or null.
	 */
	<T> T get(String region, String key);

	/**
	 * Stores the value under the key of the region.
	 */
	void put(String region, String key, Object value);

	/**
	 * Drops the key from the region.
	 */
	void invalidate(String region, String key);
}
