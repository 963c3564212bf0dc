/*
 * Extends BizCustGrid with the pieces needed to describe one grid: the field list, a dictionary
 * map, button and condition lists, a left-tree map and an app-side configuration map. The class
 * has no logic, only accessors that read or replace each reference as given.
 */
package com.vellalin.biz.chart.entity.dto;

import com.vellalin.biz.chart.entity.BizCustGrid;
import com.vellalin.biz.chart.entity.vo.BizCustGridFieldVO;
import com.vellalin.biz.chart.entity.vo.SqlButtonVO;
import com.vellalin.biz.chart.entity.vo.SqlConditionVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BizCustGridDTO extends BizCustGrid {

	/**
	 * Starts as an empty list, so getFieldsList returns a non-null list until setFieldsList is
	 * called with null. The setter stores the caller's list itself, so later changes the caller
	 * makes to that list show through here.
	 */
	private List<BizCustGridFieldVO> FieldsList = new ArrayList<BizCustGridFieldVO>();

	/**
	 * This field and the four below it start as null, so callers must check them before use.
	 */
	private Map<String, Object> dicMap;

	private List<SqlButtonVO> sqlButtonVO;

	private List<SqlConditionVO> sqlConditionVOS;

	private Map<String,Object> leftTreeMap;

	private Map<String,Object> appConfMap;//app端查询数据的配置信息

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

	public List<SqlConditionVO> getSqlConditionVOS() {
		return sqlConditionVOS;
	}

	public void setSqlConditionVOS(List<SqlConditionVO> sqlConditionVOS) {
		this.sqlConditionVOS = sqlConditionVOS;
	}

	public List<SqlButtonVO> getSqlButtonVO() {
		return sqlButtonVO;
	}

	public void setSqlButtonVO(List<SqlButtonVO> sqlButtonVO) {
		this.sqlButtonVO = sqlButtonVO;
	}

	public List<BizCustGridFieldVO> getFieldsList() {
		return FieldsList;
	}

	public void setFieldsList(List<BizCustGridFieldVO> fieldsList) {
		FieldsList = fieldsList;
	}

	public Map<String, Object> getDicMap() {
		return dicMap;
	}

	public void setDicMap(Map<String, Object> dicMap) {
		this.dicMap = dicMap;
	}
}
