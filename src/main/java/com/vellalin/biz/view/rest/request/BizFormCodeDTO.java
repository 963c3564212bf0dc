/*
 * Request body for saving the hand-edited html and js of the form named by code, together with the
 * rev the edit started from.
 */
package com.vellalin.biz.view.rest.request;

import javax.validation.constraints.NotEmpty;

/**
 * Hand-edited code of a form, with the version it was edited from.
 */
public class BizFormCodeDTO {

	/**
	 * NotEmpty rejects null and the empty string but not whitespace, and only when the body is
	 * validated.
	 */
	@NotEmpty(message = "请求时code不能为空")
	private String code;

	/**
	 * Has no constraint, so it may arrive null.
	 */
	private Integer rev;

	private String html;

	private String js;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getRev() {
		return rev;
	}

	public void setRev(Integer rev) {
		this.rev = rev;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getJs() {
		return js;
	}

	public void setJs(String js) {
		this.js = js;
	}
}
