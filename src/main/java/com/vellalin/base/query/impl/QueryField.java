package com.vellalin.base.query.impl;

import cn.hutool.core.date.DateUtil;

import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.base.query.ConditionType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * One condition: a field (column) name, a condition and its value.
 * <p>
 * The field name must be a plain identifier (letters, digits, _), optionally prefixed by one
 * alias ("t.code_"); anything else is refused with PARAMETER_INVALID. The value is converted by
 * the value type: 'N' to a number, 'D' to a date, 'V' to text; without a type it is kept as it
 * is. IN and NOT_IN take several values: a comma-separated text, a collection or an array.
 */
public class QueryField implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Pattern IDENTIFIER = Pattern.compile("[\\p{L}\\p{N}_]+(\\.[\\p{L}\\p{N}_]+)?");

	private String fieldName;

	private final ConditionType condition;

	private final Object value;

	private final List<Object> values;

	/**
	 * Creates a condition; valueType is 'N', 'D', 'V' or null (keep the value as it is).
	 */
	public QueryField(String fieldName, Object value, Character valueType, ConditionType condition) {
		checkIdentifier(fieldName);
		if (condition == null) {
			throw new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("查询条件为空：" + fieldName));
		}
		this.fieldName = fieldName;
		this.condition = condition;
		if (condition == ConditionType.IN || condition == ConditionType.NOT_IN) {
			List<Object> list = new ArrayList<>();
			for (Object item : split(value)) {
				list.add(convert(item, valueType));
			}
			this.values = list;
			this.value = null;
		} else {
			this.values = null;
			this.value = condition.isNoValue() || value == null ? null : convert(value, valueType);
		}
	}

	/**
	 * Refuses a name that is not a plain identifier or alias.identifier.
	 */
	public static void checkIdentifier(String name) {
		if (name == null || !IDENTIFIER.matcher(name).matches()) {
			throw new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("字段名 " + name));
		}
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		checkIdentifier(fieldName);
		this.fieldName = fieldName;
	}

	public ConditionType getCondition() {
		return condition;
	}

	/**
	 * Returns the converted value (null for IN, NOT_IN, IS NULL and IS NOT NULL).
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Returns the converted values of IN and NOT_IN (null for the others).
	 */
	public List<Object> getValues() {
		return values;
	}

	/**
	 * Tells whether the condition has something to compare (IN and NOT_IN need values, the
	 * others except IS NULL/IS NOT NULL need a value).
	 */
	public boolean hasValue() {
		if (values != null) {
			return !values.isEmpty();
		}
		return condition.isNoValue() || value != null;
	}

	/**
	 * Returns the condition as SQL with one MyBatis placeholder named after the field ('.'
	 * becomes '_'), e.g. "t.code_ = #{t_code_}"; IS NULL and IS NOT NULL have none.
	 */
	public String getSql() {
		if (condition.isNoValue()) {
			return fieldName + " " + condition.condition();
		}
		return fieldName + " " + condition.condition() + " #{" + fieldName.replace('.', '_') + "}";
	}

	/**
	 * Returns the value to bind: for IN and NOT_IN the values joined with commas, for the LIKE
	 * conditions the value with its '%' wildcards, for IS NULL and IS NOT NULL an empty text
	 * (never bound), otherwise the converted value.
	 */
	public <X> X getInValue() {
		if (values != null) {
			return CastUtils.cast(values.stream().map(v -> v instanceof Date ? DateUtil.formatDateTime((Date) v) : String.valueOf(v))
					.collect(Collectors.joining(",")));
		}
		return CastUtils.cast(getBindValue());
	}

	/**
	 * Returns the value bound to the placeholder of a single-valued condition.
	 */
	public Object getBindValue() {
		if (condition.isNoValue()) {
			return "";
		}
		switch (condition) {
			case LIKE:
				return "%" + value + "%";
			case LEFT_LIKE:
				return "%" + value;
			case RIGHT_LIKE:
				return value + "%";
			default:
				return value;
		}
	}

	private static List<Object> split(Object value) {
		List<Object> items = new ArrayList<>();
		if (value == null) {
			return items;
		}
		Collection<?> source;
		if (value instanceof Collection) {
			source = (Collection<?>) value;
		} else if (value instanceof Object[]) {
			source = Arrays.asList((Object[]) value);
		} else if (value instanceof CharSequence) {
			source = Arrays.asList(value.toString().split(","));
		} else {
			source = Arrays.asList(value);
		}
		for (Object item : source) {
			if (item instanceof CharSequence) {
				String text = item.toString().trim();
				if (!text.isEmpty()) {
					items.add(text);
				}
			} else if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	private Object convert(Object value, Character valueType) {
		if (valueType == null || value == null) {
			return value;
		}
		try {
			switch (Character.toUpperCase(valueType)) {
				case 'N':
					return value instanceof Number ? value : new BigDecimal(value.toString().trim());
				case 'D':
					return value instanceof Date ? value : DateUtil.parse(value.toString().trim()).toJdkDate();
				case 'V':
					return value.toString();
				default:
					throw new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage("值类型 " + valueType));
			}
		} catch (BusinessMessage e) {
			throw e;
		} catch (RuntimeException e) {
			throw new BusinessMessage(GlobalApiCodes.PARAMETER_INVALID.formatDefaultMessage(fieldName + "=" + value));
		}
	}
}
