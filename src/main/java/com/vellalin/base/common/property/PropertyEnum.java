package com.vellalin.base.common.property;

import cn.hutool.core.convert.Convert;
import cn.hutool.extra.spring.SpringUtil;

import org.springframework.context.ApplicationContext;

/**
 * System settings, read from the configuration (ab.property.*) with coded defaults.
 */
public enum PropertyEnum {

	/** Largest number of rows one Excel export may hold. */
	EXPORT_EXCL_MAX_NUM("ab.property.export-excl-max-num", "10000"),

	/** Rows inserted per batch by an Excel import. */
	BATCH_INSERT_EXCL_DATA_NUM("ab.property.batch-insert-excl-data-num", "500");

	private final String key;

	private final String defaultValue;

	PropertyEnum(String key, String defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	/**
	 * Returns the configured value converted to the type, or the default when it is not set.
	 */
	public <T> T getPropertyValue(Class<T> type) {
		String value = null;
		ApplicationContext context = SpringUtil.getApplicationContext();
		if (context != null) {
			value = context.getEnvironment().getProperty(key);
		}
		if (value == null || value.trim().isEmpty()) {
			value = defaultValue;
		}
		return Convert.convert(type, value.trim());
	}

	public String getKey() {
		return key;
	}
}
