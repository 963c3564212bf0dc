/*
 * Extends BizCustGrid and carries the same grid parts as BizCustGridDTO: fields, dictionary map,
 * condition and button lists, left-tree map and app configuration. It also adds appQueryType, a
 * string for the app query parameter type. Every member is a plain accessor with no checks or
 * conversion.
 */
package com.vellalin.biz.chart.entity.vo;

import com.vellalin.biz.chart.entity.BizCustGrid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BizCustGridVO extends BizCustGrid {

	/**
	 * Initialised to an empty list, so reads are non-null until the setter is given null. The
	 * setter keeps the caller's list by reference rather than copying it.
	 */
	private List<BizCustGridFieldVO> FieldsList = new ArrayList<BizCustGridFieldVO>();

	private Map<String, Object> dicMap;

	/**
	 * Starts as null; no default type is set here.
	 */
	private String appQueryType; //app查询参数的类型

	private List<SqlConditionVO> sqlConditionVOS;

	private List<SqlButtonVO> sqlButtonVO;

	/**
	 * Like dicMap and appConfMap, this starts as null and is only filled by its setter.
	 */
	private Map<String, Object> leftTreeMap;

	private Map<String,Object> appConfMap;//app端的配置对象

	public Map<String, Object> getAppConfMap() {
		return appConfMap;
	}

	public void setAppConfMap(Map<String, Object> appConfMap) {
		this.appConfMap = appConfMap;
	}

	public Map<String, Object> getLeftTreeMap() {
		return leftTreeMap;
	}

	public void setLeftTreeMap(Map<String, Object> leftTreeMap) {
		this.leftTreeMap = leftTreeMap;
	}

	public List<SqlButtonVO> getSqlButtonVO() {
		return sqlButtonVO;
	}

	public void setSqlButtonVO(List<SqlButtonVO> sqlButtonVO) {
		this.sqlButtonVO = sqlButtonVO;
	}

	public List<SqlConditionVO> getSqlConditionVOS() {
		return sqlConditionVOS;
	}

	public void setSqlConditionVOS(List<SqlConditionVO> sqlConditionVOS) {
		this.sqlConditionVOS = sqlConditionVOS;
	}

	public String getAppQueryType() {
		return appQueryType;
	}

	public void setAppQueryType(String appQueryType) {
		this.appQueryType = appQueryType;
	}

	public Map<String, Object> getDicMap() {
		return dicMap;
	}

	public void setDicMap(Map<String, Object> dicMap) {
		this.dicMap = dicMap;
	}

	public List<BizCustGridFieldVO> getFieldsList() {
		return FieldsList;
	}

	public void setFieldsList(List<BizCustGridFieldVO> fieldsList) {
		FieldsList = fieldsList;
	}
}
