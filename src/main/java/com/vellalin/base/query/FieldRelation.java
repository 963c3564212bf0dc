package com.vellalin.base.query;

/**
 * How conditions relate: AND or OR.
 */
public enum FieldRelation {

	AND("and"),
	OR("or");

	private final String key;

	FieldRelation(String key) {
		this.key = key;
	}

	/**
	 * Returns the key ("and" or "or").
	 */
	public String key() {
		return key;
	}
}
