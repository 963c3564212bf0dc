package com.vellalin.biz.chart.service.dto;

/**
 * Request of a grid export: id holds the codes of the grids, joined by commas.
 */
public class BizCustGridExportDTO {

	/** 自定义列表编码, comma separated */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
