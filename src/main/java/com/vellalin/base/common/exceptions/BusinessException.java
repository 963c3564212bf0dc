package com.vellalin.base.common.exceptions;

import com.vellalin.base.common.codes.IBaseCode;

/**
 * A business error carrying an error code; answered as an ApiResponse failure with the code's
 * message.
 */
public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final transient IBaseCode baseCode;

	public BusinessException(IBaseCode baseCode) {
		super(baseCode.getMessage());
		this.baseCode = baseCode;
	}

	public BusinessException(IBaseCode baseCode, Throwable cause) {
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
