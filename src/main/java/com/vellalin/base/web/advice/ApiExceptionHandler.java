package com.vellalin.base.web.advice;

import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.base.common.codes.IBaseCode;
import com.vellalin.base.common.exceptions.ApiException;
import com.vellalin.base.common.exceptions.BusinessException;

import javax.servlet.ServletException;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;

/**
 * Turns exceptions into ApiResponse failures: a BusinessException, BusinessMessage or ApiException
 * (also when it is the cause of another exception) into its code and message with HTTP 200; any
 * malformed request (missing parameter, unreadable body, failed validation, unsupported method)
 * into code "400" with HTTP 400; any other exception into code "500" and its message with HTTP 500
 * (logged).
 */
@RestControllerAdvice
public class ApiExceptionHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(ApiExceptionHandler.class);

	/** Code of an unexpected error. */
	public static final String ERROR_CODE = "500";

	/** Code of a malformed request (missing parameter, unreadable body, failed validation...). */
	public static final String BAD_REQUEST_CODE = "400";

	/**
	 * Answers a business error (or an exception caused by one) with its code and message.
	 */
	@ExceptionHandler(Exception.class)
	public ResponseEntity<ApiResponse<Object>> handle(Exception e) {
		IBaseCode code = findCode(e);
		if (code != null) {
			LOGGER.debug("refused: {}", code.getMessage(), e);
			return ResponseEntity.ok(ApiResponse.fail(code));
		}
		String message = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
		if (isBadRequest(e)) {
			LOGGER.debug("bad request: {}", message);
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(ApiResponse.fail(BAD_REQUEST_CODE, message));
		}
		LOGGER.error("request failed", e);
		return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(ApiResponse.fail(ERROR_CODE, message));
	}

	private boolean isBadRequest(Exception e) {
		return e instanceof ServletException || e instanceof BindException || e instanceof HttpMessageNotReadableException
				|| e instanceof ConstraintViolationException || e instanceof MethodArgumentTypeMismatchException;
	}

	private IBaseCode findCode(Throwable e) {
		Throwable t = e;
		for (int depth = 0; t != null && depth < 10; depth++, t = t.getCause()) {
			if (t instanceof BusinessException && ((BusinessException) t).getBaseCode() != null) {
				return ((BusinessException) t).getBaseCode();
			}
			if (t instanceof ApiException && ((ApiException) t).getBaseCode() != null) {
				return ((ApiException) t).getBaseCode();
			}
		}
		return null;
	}
}
