package com.vellalin.jdbc.api.model;

/**
 * 数据库表字段信息
 *
 */
public interface TableColumn {

	/**
	 * 字段名称
	 *
	 * @return name
	 */
	String getName();

	/**
	 * 字段描述
	 * @return comment
	 */
	String getComment();

	/**
	 * 字段类型
	 *
	 * @return type
	 */
	String getType();

	/**
	 * 是否主键
	 *
	 * @return 是否主键
	 */
	Integer getPrimary();

	/**
	 * 字段长度
	 * @return length
	 */
	int getLength();

	/**
	 * 小数精度
	 */
	int getDecimal();

	/**
	 * 是否必填
	 *
	 * @return 是否必填
	 */
	Integer getRequired();

	/**
	 * 默认值
	 */
	String getDefaultValue();
}
