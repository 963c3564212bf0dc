package com.vellalin.base.common.cache.impl;

import com.vellalin.base.common.cache.ICache;
import com.vellalin.base.common.utils.CastUtils;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Component;

/**
 * {@link ICache} on Spring's {@link CacheManager}: a region is a Spring cache, so entries stored by
 * {@code @Cacheable} can be read or evicted here too.
 */
@Component
public class SpringCache implements ICache {

	private final CacheManager cacheManager;

	public SpringCache(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	@Override
	public <T> T get(String region, String key) {
		Cache cache = cacheManager.getCache(region);
		Cache.ValueWrapper wrapper = cache == null ? null : cache.get(key);
		return wrapper == null ? null : CastUtils.cast(wrapper.get());
	}

	@Override
	public void put(String region, String key, Object value) {
		Cache cache = cacheManager.getCache(region);
		if (cache != null) {
			cache.put(key, value);
		}
	}

	@Override
	public void invalidate(String region, String key) {
		Cache cache = cacheManager.getCache(region);
		if (cache != null) {
			cache.evict(key);
		}
	}
}
