package com.vellalin.base.query.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The conditions of a filter by group key, in the order they were added.
 */
public class DefaultQueryFieldGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Key of the group of conditions added without one. */
	public static final String DEFAULT_GROUP = "default";

	private final Map<String, List<QueryField>> fieldGroupMap = new LinkedHashMap<>();

	/**
	 * Returns the conditions by group key; empty when there are none.
	 */
	public Map<String, List<QueryField>> getFieldGroupMap() {
		return fieldGroupMap;
	}

	/**
	 * Adds the condition to the group (null: the default group).
	 */
	public void addField(String groupKey, QueryField field) {
		fieldGroupMap.computeIfAbsent(groupKey == null ? DEFAULT_GROUP : groupKey, k -> new ArrayList<>()).add(field);
	}

	/**
	 * Returns every condition of every group.
	 */
	public List<QueryField> getAllFields() {
		List<QueryField> all = new ArrayList<>();
		fieldGroupMap.values().forEach(all::addAll);
		return all;
	}
}
