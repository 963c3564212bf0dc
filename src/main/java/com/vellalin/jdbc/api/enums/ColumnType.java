/*
 * Sorts the column type names that databases report into four broad categories, and finds a
 * category by its key. Each constant holds a key, a description and the type names it accepts.
 * Both static lookups scan the constants in declaration order and throw a BusinessException with a
 * JdbcApiCodes message when none match.
 */
package com.vellalin.jdbc.api.enums;

import cn.hutool.core.util.ArrayUtil;

import com.vellalin.base.common.enums.IEnumEqual;
import com.vellalin.base.common.exceptions.BusinessException;

import java.util.Arrays;

/**
 * 字段类型
 *
 */
public enum ColumnType implements IEnumEqual {

	/**
	 * 数据类型
	 */
	VARCHAR("varchar", "字符串",
			new String[]{"varchar", "varchar2", "nvarchar", "nvarchar2", "char", "tinyblob", "tinytext", "bool", "byte", "keyword", "varbinary", "uuid"}),
	CLOB("clob", "大文本", new String[]{"text", "clob", "blob", "mediumblob", "mediumtext", "longblob", "longtext", "bytea", "json"}),
	NUMBER("number", "数字型", new String[]{"tinyint", "number", "smallint", "mediumint", "int", "integer", "bigint", "float", "double", "decimal", "numeric", "int2", "int8", "int4", "unsigned_long", "half_float", "scaled_float", "short", "int2", "int4", "int8", "float4", "float8"}),
	DATE("date", "日期型", new String[]{"date", "time", "year", "datetime", "timestamp", "date_nanos"});

	private final String key;
	private final String desc;
	/**
	 * Database type names this category accepts. getByDbDataType compares them without regard to
	 * case.
	 */
	private final String[] supports;

	ColumnType(String key, String desc, String[] supports) {
		this.key = key;
		this.desc = desc;
		this.supports = supports;
	}

	@Override
	public String getKey() {
		return key;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns the constant's own array, not a copy, so any change a caller makes shows up in every
	 * later lookup.
	 */
	public String[] getSupports() {
		return supports;
	}

	public static ColumnType getByKey(String key) {
		return Arrays.stream(values())
				.filter(o -> o.equalsWithKey(key))
				.findFirst()
				.orElseThrow(() -> new BusinessException(JdbcApiCodes.COLUMN_TYPE_KEY_UNDEFINED.formatDefaultMessage(key)));
	}


	/**
	 * 通过数据库字段类型获取
	 *
	 * @param dbDataType 数据库列类型
	 * @return ColumnType
	 */
	public static ColumnType getByDbDataType(String dbDataType) {
		// The first constant whose list holds the name wins, ignoring case. "BIGINT" gives NUMBER
		// and "datetime" gives DATE, while a name in no list throws NOT_SUPPORT_JDBC_TYPE with
		// that name.
		return Arrays.stream(values())
				.filter(o -> ArrayUtil.containsIgnoreCase(o.getSupports(), dbDataType))
				.findFirst()
				.orElseThrow(() -> new BusinessException(JdbcApiCodes.NOT_SUPPORT_JDBC_TYPE.formatDefaultMessage(dbDataType)));
	}
}
