package com.vellalin.base.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Splits lists into chunks.
 */
public final class PageUtils {

	private PageUtils() {
	}

	/**
	 * Calls the handler once per chunk of at most size elements, in order.
	 */
	public static <T> void handle(int size, List<T> list, Consumer<List<T>> handler) {
		if (list == null || list.isEmpty()) {
			return;
		}
		if (size <= 0) {
			throw new IllegalArgumentException("chunk size must be positive: " + size);
		}
		for (int from = 0; from < list.size(); from += size) {
			handler.accept(new ArrayList<>(list.subList(from, Math.min(from + size, list.size()))));
		}
	}
}
