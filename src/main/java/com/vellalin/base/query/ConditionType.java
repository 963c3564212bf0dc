package com.vellalin.base.query;

import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessMessage;

/**
 * The conditions of a query, each with the key used in request keys
 * ("&lt;field&gt;$&lt;N|D|V&gt;&lt;key&gt;") and its SQL operator:
 * <table>
 * <tr><td>EQ</td><td>EQUAL</td><td>=</td></tr>
 * <tr><td>NE</td><td>NOT_EQUAL</td><td>&lt;&gt;</td></tr>
 * <tr><td>GT</td><td>GREAT</td><td>&gt;</td></tr>
 * <tr><td>GE</td><td>GREAT_EQUAL</td><td>&gt;=</td></tr>
 * <tr><td>LT</td><td>LESS</td><td>&lt;</td></tr>
 * <tr><td>LE</td><td>LESS_EQUAL</td><td>&lt;=</td></tr>
 * <tr><td>LK</td><td>LIKE</td><td>LIKE '%value%'</td></tr>
 * <tr><td>LFK</td><td>LEFT_LIKE</td><td>LIKE '%value' (ends with)</td></tr>
 * <tr><td>RHK</td><td>RIGHT_LIKE</td><td>LIKE 'value%' (starts with)</td></tr>
 * <tr><td>IN</td><td>IN</td><td>IN (comma-separated values)</td></tr>
 * <tr><td>NI</td><td>NOT_IN</td><td>NOT IN (comma-separated values)</td></tr>
 * <tr><td>ISNULL</td><td>IS_NULL</td><td>IS NULL (value ignored)</td></tr>
 * <tr><td>NOTNULL</td><td>NOTNULL</td><td>IS NOT NULL (value ignored)</td></tr>
 * </table>
 */
public enum ConditionType {

	EQUAL("EQ", "="),
	NOT_EQUAL("NE", "<>"),
	GREAT("GT", ">"),
	GREAT_EQUAL("GE", ">="),
	LESS("LT", "<"),
	LESS_EQUAL("LE", "<="),
	LIKE("LK", "LIKE"),
	LEFT_LIKE("LFK", "LIKE"),
	RIGHT_LIKE("RHK", "LIKE"),
	IN("IN", "IN"),
	NOT_IN("NI", "NOT IN"),
	IS_NULL("ISNULL", "IS NULL"),
	NOTNULL("NOTNULL", "IS NOT NULL");

	private final String key;

	private final String condition;

	ConditionType(String key, String condition) {
		this.key = key;
		this.condition = condition;
	}

	/**
	 * Returns the key used in request keys.
	 */
	public String key() {
		return key;
	}

	/**
	 * Returns the SQL operator.
	 */
	public String condition() {
		return condition;
	}

	/**
	 * Tells whether the condition takes no value (IS NULL, IS NOT NULL).
	 */
	public boolean isNoValue() {
		return this == IS_NULL || this == NOTNULL;
	}

	/**
	 * Returns the condition of a key (or of a constant name), ignoring case.
	 *
	 * @throws BusinessMessage PARAMETER_INVALID for an unknown key
	 */
	public static ConditionType formKey(String key) {
		if (key != null) {
			String k = key.trim();
			for (ConditionType type : values()) {
				if (type.key.equalsIgnoreCase(k) || type.name().equalsIgnoreCase(k)) {
					return type;
				}
			}
		}
		throw new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("查询条件 " + key));
	}
}
