package com.vellalin.biz.chart.entity.vo;

import com.vellalin.biz.chart.entity.BizCustGridField;

/**
 * One column of a grid's SQL as parseSql resolves it: the grid field's settings plus the control
 * hints the designer starts from.
 */
public class SqlFieldsVO extends BizCustGridField {

	private static final long serialVersionUID = 1L;

	/** 是否可新增 */
	private Integer addAble;

	/** 是否可编辑 */
	private Integer editAble;

	/** 是否可导入 */
	private Integer importAble;

	/** 是否可查询 */
	private Integer searchAble;

	/** 控件类型: text_input, date_picker or decimal */
	private String controlType;

	/** 日期格式, or the decimal format JSON */
	private String dateFormat;

	/** "Y" for a primary key column */
	private String pk;

	public Integer getAddAble() {
		return addAble;
	}

	public void setAddAble(Integer addAble) {
		this.addAble = addAble;
	}

	public Integer getEditAble() {
		return editAble;
	}

	public void setEditAble(Integer editAble) {
		this.editAble = editAble;
	}

	public Integer getImportAble() {
		return importAble;
	}

	public void setImportAble(Integer importAble) {
		this.importAble = importAble;
	}

	public Integer getSearchAble() {
		return searchAble;
	}

	public void setSearchAble(Integer searchAble) {
		this.searchAble = searchAble;
	}

	public String getControlType() {
		return controlType;
	}

	public void setControlType(String controlType) {
		this.controlType = controlType;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}
}
