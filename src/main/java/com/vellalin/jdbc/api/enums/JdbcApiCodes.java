/*
 * Error codes for this module, each pairing a code string with a message pattern. The {}
 * placeholders in a pattern take, in order, the arguments passed when the message is formatted, as
 * ColumnType does through formatDefaultMessage. TABLE_EXISTS takes three.
 */
package com.vellalin.jdbc.api.enums;

import com.vellalin.base.common.codes.IBaseCode;

/**
 * jdbc-api 模块错误码
 *
 */
public enum JdbcApiCodes implements IBaseCode {

	/**
	 * 字段类型 key:[{0}]未定义
	 */
	COLUMN_TYPE_KEY_UNDEFINED("ColumnTypeKeyUndefined", "column type key {} undefined"),

	/**
	 * 不支持的JDBC类型(数据库类型):{0}
	 */
	NOT_SUPPORT_JDBC_TYPE("NotSupportJdbcType", "not support jdbc type {}"),

	/**
	 * 表[{0}] 缺少主键定义
	 */
	TABLE_MISSING_PRIMARY_KEY("TableMissingPrimaryKey", "{} missing primary key definition"),

	/**
	 * 不支持的字段类型 {0}
	 */
	NOT_SUPPORT_COLUMN_TYPE("NotSupportColumnType", "not support column type {}"),

	/**
	 * 数据库不存在表：{0}
	 */
	TABLE_NOT_EXISTS("TableNotExists", "数据库不存在表：{}"),

	/**
	 * 数据源【{0}】表【{1}（{2}）】已存在
	 */
	TABLE_EXISTS("TableExists", "数据源【{}】表【{}（{}）】已存在");

	private final String code;

	private final String messageFormat;

	JdbcApiCodes(String code, String messagePattern) {
		this.code = code;
		this.messageFormat = messagePattern;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		// Returns the raw pattern with its {} placeholders still in place.
		return messageFormat;
	}
}
