package com.vellalin.base.api.vo;

import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.api.service.Executable;
import com.vellalin.base.common.codes.IBaseCode;

import java.io.Serializable;

/**
 * The JSON envelope of every endpoint:
 * {"success": true|false, "code": "200" or the error code, "message": "...", "data": ...}.
 */
public class ApiResponse<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Code of a successful response. */
	public static final String SUCCESS_CODE = "200";

	/** Message of a successful response. */
	public static final String SUCCESS_MESSAGE = "操作成功";

	private boolean success;

	private String code;

	private String message;

	private T data;

	public ApiResponse() {
	}

	private ApiResponse(boolean success, String code, String message, T data) {
		this.success = success;
		this.code = code;
		this.message = message;
		this.data = data;
	}

	/**
	 * A success without data.
	 */
	public static ApiResponse<String> success() {
		return new ApiResponse<>(true, SUCCESS_CODE, SUCCESS_MESSAGE, null);
	}

	/**
	 * A success carrying the data.
	 */
	public static <T> ApiResponse<T> success(T data) {
		return new ApiResponse<>(true, SUCCESS_CODE, SUCCESS_MESSAGE, data);
	}

	/**
	 * A success carrying a page with its rows and paging data.
	 */
	public static <T> ApiResponse<PageListVO<T>> success(PageListDTO<T> page) {
		return new ApiResponse<>(true, SUCCESS_CODE, SUCCESS_MESSAGE, new PageListVO<>(page));
	}

	/**
	 * Runs the work, then answers a success without data.
	 */
	public static ApiResponse<String> success(Executable executable) {
		executable.execute();
		return success();
	}

	/**
	 * A failure with the code and message of the error code.
	 */
	public static <T> ApiResponse<T> fail(IBaseCode code) {
		return new ApiResponse<>(false, code.getCode(), code.getMessage(), null);
	}

	/**
	 * A failure with the given code and message.
	 */
	public static <T> ApiResponse<T> fail(String code, String message) {
		return new ApiResponse<>(false, code, message, null);
	}

	/**
	 * Replaces the message and returns this response.
	 */
	public ApiResponse<T> withMessage(String message) {
		this.message = message;
		return this;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
