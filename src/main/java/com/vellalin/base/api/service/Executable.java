package com.vellalin.base.api.service;

/**
 * A piece of work without a result, run by {@link com.vellalin.base.api.vo.ApiResponse#success(Executable)}.
 */
@FunctionalInterface
public interface Executable {

	/**
	 * Runs the work.
	 */
	void execute();
}
