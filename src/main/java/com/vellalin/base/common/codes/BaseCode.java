package com.vellalin.base.common.codes;

import java.io.Serializable;

/**
 * A code with a filled message, as returned by the format methods of {@link IBaseCode}.
 */
public class BaseCode implements IBaseCode, Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;

	private final String message;

	public BaseCode(String code, String message) {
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

	@Override
	public String toString() {
		return code + ": " + message;
	}
}
