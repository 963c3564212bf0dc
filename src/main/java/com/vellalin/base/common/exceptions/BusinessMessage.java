package com.vellalin.base.common.exceptions;

import com.vellalin.base.common.codes.IBaseCode;

/**
 * A refusal meant for the user: its message is shown as it is.
 */
public class BusinessMessage extends BusinessException {

	private static final long serialVersionUID = 1L;

	public BusinessMessage(IBaseCode baseCode) {
		super(baseCode);
	}
}
