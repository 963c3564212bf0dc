/*
 * Adds three loosely typed configuration holders to BizCustGridField: a link map, a list of
 * conditional-style maps and a map of other settings, each read and replaced through plain
 * accessors.
 */
package com.vellalin.biz.chart.entity.vo;

import com.vellalin.biz.chart.entity.BizCustGridField;

import java.util.List;
import java.util.Map;

/**
 * 自定义列表字段配置对象
 *
 * @extends: BizCustGridField
 */
public class BizCustGridFieldVO extends BizCustGridField {
	/**
	 * 链接配置对象
	 */
	private Map hrefConfMap;

	/**
	 * 单元格字段条件样式
	 */
	private List<Map> cssConfList;

	/**
	 * 其他配置
	 */
	private Map additionConfMap;

	/**
	 * All three holders use raw Map types, so nothing checks key or value types when they are
	 * stored or read; any cast happens at the caller.
	 */
	public Map getAdditionConfMap() {
		return additionConfMap;
	}

	public void setAdditionConfMap(Map additionConfMap) {
		this.additionConfMap = additionConfMap;
	}

	public List<Map> getCssConfList() {
		return cssConfList;
	}

	public void setCssConfList(List<Map> cssConfList) {
		this.cssConfList = cssConfList;
	}

	public Map getHrefConfMap() {
		return hrefConfMap;
	}

	public void setHrefConfMap(Map hrefConfMap) {
		this.hrefConfMap = hrefConfMap;
	}
}
