/*
 * Stand-in for the platform's system module (not part of this service): its error codes.
 */
package com.vellalin.sys.api.constant;

import com.vellalin.base.common.codes.IBaseCode;

/**
 * Error codes of the system module.
 */
public enum SysApiCodes implements IBaseCode {

	CODE_DUPLICATE("CodeDuplicate", "the code already exists"),

	NAME_DUPLICATE("NameDuplicate", "the name already exists"),

	TEMPLATE_CONVERSION_ERROR("TemplateConversionError", "the template cannot be converted"),

	/** Takes the used code and the name of what uses it. */
	RELATED_WITH_BUSINESS("RelatedWithBusiness", "{} is used by {}");

	private final String code;

	private final String message;

	SysApiCodes(String code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
