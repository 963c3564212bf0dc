package com.vellalin.base.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * Shallow copies of bean properties (same name, assignable type).
 */
public final class BeanCopierUtils {

	private BeanCopierUtils() {
	}

	/**
	 * Copies the properties of the source onto the target.
	 */
	public static void copyProperties(Object source, Object target) {
		if (source == null || target == null) {
			return;
		}
		BeanUtils.copyProperties(source, target);
	}

	/**
	 * Returns a new instance of the type holding the properties of the source, or null for null.
	 */
	public static <T> T transformBean(Object source, Class<T> type) {
		if (source == null) {
			return null;
		}
		T target = BeanUtils.instantiateClass(type);
		BeanUtils.copyProperties(source, target);
		return target;
	}

	/**
	 * Returns new instances of the type, one per source element, in order.
	 */
	public static <T> List<T> transformList(Collection<?> sources, Class<T> type) {
		List<T> list = new ArrayList<>(sources == null ? 0 : sources.size());
		if (sources != null) {
			for (Object source : sources) {
				list.add(transformBean(source, type));
			}
		}
		return list;
	}
}
