/*
 * Plain result bean with no logic: an id and revision, the business object code, and the PC and
 * mobile form codes, each null until a caller sets it.
 */
package com.vellalin.biz.api.entity.vo;

/**
 * Result of saving a design or generating its forms.
 */
public class BizFormDesignSaveVO {

	private String id;

	/**
	 * Integer rather than int, so an unset revision reads as null, not 0.
	 */
	private Integer rev;

	private String boCode;

	private String pcFormCode;

	private String mbFormCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getRev() {
		return rev;
	}

	public void setRev(Integer rev) {
		this.rev = rev;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public String getPcFormCode() {
		return pcFormCode;
	}

	public void setPcFormCode(String pcFormCode) {
		this.pcFormCode = pcFormCode;
	}

	public String getMbFormCode() {
		return mbFormCode;
	}

	public void setMbFormCode(String mbFormCode) {
		this.mbFormCode = mbFormCode;
	}
}
