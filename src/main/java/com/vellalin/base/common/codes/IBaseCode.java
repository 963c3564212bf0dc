package com.vellalin.base.common.codes;

import cn.hutool.core.util.StrUtil;

/**
 * An error code: a code and a message pattern whose values go into "{}" slots, in order.
 * The format methods never change the code itself; they return a new code object with the
 * same code and the filled message.
 */
public interface IBaseCode {

	/**
	 * Returns the code.
	 */
	String getCode();

	/**
	 * Returns the message (a pattern with "{}" slots for the codes of an enum).
	 */
	String getMessage();

	/**
	 * Fills the "{}" slots of {@link #getMessage()} with the values, in order.
	 */
	default IBaseCode formatDefaultMessage(Object... args) {
		return new BaseCode(getCode(), StrUtil.format(getMessage(), args));
	}

	/**
	 * Uses the template, its "{}" slots filled with the values, as the message.
	 */
	default IBaseCode formatMessage(String template, Object... args) {
		return new BaseCode(getCode(), StrUtil.format(template, args));
	}

	/**
	 * Uses the template, its "{}" slots filled with the values (hutool style), as the message.
	 */
	default IBaseCode formatHutoolMessage(String template, Object... args) {
		return formatMessage(template, args);
	}
}
