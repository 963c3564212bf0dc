package com.vellalin.biz.object.validator;

/**
 * A rule that a column's valid rule names by its key: checks a value on save, and gives the form
 * its client rule and message.
 */
public interface BizValidator {

	/**
	 * The key named in biz_column.valid_rule_.
	 */
	String getKey();

	/**
	 * 名称
	 */
	String getName();

	/**
	 * The message shown when a value fails.
	 */
	String getMessage();

	/**
	 * The client rule of the form (its pattern).
	 */
	Object getUiInfo();

	/**
	 * Whether the value passes.
	 */
	boolean test(Object value);
}
