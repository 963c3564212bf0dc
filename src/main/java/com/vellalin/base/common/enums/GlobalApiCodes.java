package com.vellalin.base.common.enums;

import com.vellalin.base.common.codes.IBaseCode;

/**
 * Error codes shared by every module.
 */
public enum GlobalApiCodes implements IBaseCode {

	/**
	 * 参数不合法：{}
	 */
	PARAMETER_INVALID("ParameterInvalid", "参数不合法：{}"),

	/**
	 * 数据重复
	 */
	DATA_DUPLICATION("DataDuplication", "数据重复"),

	/**
	 * {}【{}】不存在
	 */
	DATA_NOT_FOUND("DataNotFound", "{}【{}】不存在"),

	/**
	 * 数据已被修改，请刷新后重试
	 */
	DATA_VERSION_OLD("DataVersionOld", "数据已被他人修改，请刷新后重试"),

	/**
	 * 演示环境不允许此操作
	 */
	DEMO_ENVIRONMENT("DemoEnvironment", "演示环境，不允许此操作"),

	/**
	 * 模板解析失败：{}
	 */
	TEMPLATE_PARSE_ERROR("TemplateParseError", "模板解析失败：{}");

	private final String code;

	private final String messageFormat;

	/**
	 * The messages mark their values with {} placeholders: PARAMETER_INVALID and
	 * TEMPLATE_PARSE_ERROR take one, DATA_NOT_FOUND two (what, and its key).
	 */
	GlobalApiCodes(String code, String messagePattern) {
		this.code = code;
		this.messageFormat = messagePattern;
	}

	@Override
	public String getCode() {
		return code;
	}

	/**
	 * Returns the raw pattern with its {} placeholders still unfilled.
	 */
	@Override
	public String getMessage() {
		return messageFormat;
	}
}
