package com.vellalin.base.common.cache;

import cn.hutool.extra.spring.SpringUtil;

/**
 * One region of the {@link ICache}; the cache bean is looked up at each call, so this can be
 * created outside Spring (e.g. in a field initializer).
 */
public class RegionCacheUtil<T> {

	private final String region;

	public RegionCacheUtil(String region) {
		this.region = region;
	}

	/**
	 * Returns the value stored under the key, or null.
	 */
	public T get(String key) {
		return cache().get(region, key);
	}

	/**
	 * Stores the value under the key.
	 */
	public void put(String key, T value) {
		cache().put(region, key, value);
	}

	/**
	 * Drops the key.
	 */
	public void remove(String key) {
		cache().invalidate(region, key);
	}

	private ICache cache() {
		return SpringUtil.getBean(ICache.class);
	}
}
