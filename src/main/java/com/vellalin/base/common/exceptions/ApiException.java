package com.vellalin.base.common.exceptions;

import com.vellalin.base.common.codes.IBaseCode;

/**
 * An error of a call into another part (SQL parsing, templates, remote calls), with its cause.
 */
public class ApiException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final transient IBaseCode baseCode;

	public ApiException(IBaseCode baseCode, Throwable cause) {
		super(baseCode.getMessage(), cause);
		this.baseCode = baseCode;
	}

	/**
	 * Returns the error code.
	 */
	public IBaseCode getBaseCode() {
		return baseCode;
	}
}
