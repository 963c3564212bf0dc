package com.vellalin.biz.api.constant;

import com.vellalin.base.common.codes.IBaseCode;

/**
 * biz 模块错误码
 */
public enum BizApiCodes implements IBaseCode {

	/**
	 * 业务对象：{0}
	 */
	BIZ_OBJECT_COMMON_ERROR("BizObjectCommonError", "{}"),

	/**
	 * 业务表：{0}
	 */
	BIZ_TABLE_COMMON_ERROR("BizTableCommonError", "{}"),

	/**
	 * 业务正则表达式：{0}
	 */
	BIZ_PATTERN_COMMON_ERROR("BizPatternCommonError", "{}"),

	/**
	 * 业务权限：{0}
	 */
	BIZ_PERMISSION_COMMON_ERROR("BizPermissionCommonError", "{}"),

	/**
	 * 业务数据：{0}
	 */
	BIZ_DATA_COMMON_ERROR("BizDataCommonError", "{}"),

	/**
	 * 数据源【{0}】中表【{1}】已存在
	 */
	TABLE_EXIST("TableExist", "数据源【{}】中表【{}】已存在"),

	/**
	 * 表单设计：{0}
	 */
	BIZ_FORM_DESIGN_COMMON_ERROR("BizFormDesignCommonError", "{}"),

	/**
	 * 业务表单：{0}
	 */
	BIZ_FORM_COMMON_ERROR("BizFormCommonError", "{}"),

	/**
	 * 表单模板：{0}
	 */
	BIZ_FORM_TEMPLATE_COMMON_ERROR("BizFormTemplateCommonError", "{}"),

	/**
	 * Word模板：{0}
	 */
	BIZ_WORD_TEMPLATE_COMMON_ERROR("BizWordTemplateCommonError", "{}"),

	/**
	 * 字段【{0}】的控件类型【{1}】不存在
	 */
	CTRL_TYPE_NO_FOUND("CtrlTypeNoFound", "字段【{}】的控件类型【{}】不存在"),

	/**
	 * 字段【{0}】的控件【{1}】无解析器
	 */
	CTRL_PARSER_NO_FOUND("CtrlParserNoFound", "字段【{}】的控件【{}】无解析器"),

	/**
	 * 数据来源【{0}】没有对应的对话框服务
	 */
	NO_CORRESPONDING_SERVICE("NoCorrespondingService", "数据来源【{}】没有对应的对话框服务"),

	/**
	 * 获取对话框数据源表信息失败
	 */
	GET_TABLE_EXCEPTION("GetTableException", "获取对话框数据源表信息失败"),

	/**
	 * 对话框接口返回的数据格式不正确
	 */
	DATA_INCORRECT_FORMAT("DataIncorrectFormat", "对话框接口返回的数据格式不正确"),

	/**
	 * 调用对话框Bean方法失败
	 */
	INVOKE_EXCEPTION("InvokeException", "调用对话框Bean方法失败"),

	/**
	 * 对话框Bean方法格式不正确，应为 beanId.method
	 */
	INCORRECT_FORMAT("IncorrectFormat", "对话框Bean方法格式不正确，应为 beanId.method"),

	/**
	 * Bean【{0}】不存在
	 */
	BEAN_NOT_EXIST("BeanNotExist", "Bean【{}】不存在");

	private final String code;

	private final String messageFormat;

	/**
	 * The common errors carry the whole message in their one {} placeholder; TABLE_EXIST takes the
	 * data source key and the table name.
	 */
	BizApiCodes(String code, String messagePattern) {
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
