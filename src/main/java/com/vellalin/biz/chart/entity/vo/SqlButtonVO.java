/*
 * Describes one configurable button: its display name, alias, type, click behaviour, style,
 * prompts, URL, condition expression, selection and authorisation flags, plus two loosely typed
 * maps. Only getClickType adds logic, turning a missing value into an empty string. Every other
 * accessor passes values through as stored.
 */
package com.vellalin.biz.chart.entity.vo;

import cn.hutool.core.util.StrUtil;

import java.io.Serializable;
import java.util.Map;

public class SqlButtonVO implements Serializable {

	/**
	 * Fixed version id for Java serialization. Changing it stops earlier serialized instances from
	 * being read back.
	 */
	private static final long serialVersionUID = 23534645L;

	private String name;// 按钮名称

	private String alias;// 按钮标识

	private String type;// 按钮类型

	/**
	 * Boxed Integer, so it can be null; unboxing a null value into an int throws
	 * NullPointerException.
	 */
	private Integer mustSelect;// 必须选中至少一条数据才能点击按钮

	private String clickType;// 按钮点击行为

	private String btncss;// 按钮样式

	private String warnTxt;// 警告提示

	private String successTxt;// 成功提示

	private String dataChange;// 数据改变位置

	private String url;// url:URL地址

	private String exp;// 条件表达式

	/**
	 * Boxed like mustSelect, so a caller that unboxes it must handle null first.
	 */
	private Integer joinBtnRight;// 是否加入自定义按钮授权

	/**
	 * For serialization to succeed, the Map instances stored here and in hrefSetting, and their
	 * contents, must themselves be serializable.
	 */
	private Map expand;

	private Map hrefSetting;

	public Map getHrefSetting() {
		return hrefSetting;
	}

	public void setHrefSetting(Map hrefSetting) {
		this.hrefSetting = hrefSetting;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * StrUtil.isEmpty is true for both null and "", so this getter never returns null. For
	 * example, after setClickType(null) it returns "". The field itself still holds null.
	 */
	public String getClickType() {
		if (StrUtil.isEmpty(clickType)) {
			return "";
		}
		return clickType;
	}

	public void setClickType(String clickType) {
		this.clickType = clickType;
	}

	public String getBtncss() {
		return btncss;
	}

	public void setBtncss(String btncss) {
		this.btncss = btncss;
	}

	public String getWarnTxt() {
		return warnTxt;
	}

	public void setWarnTxt(String warnTxt) {
		this.warnTxt = warnTxt;
	}

	public String getSuccessTxt() {
		return successTxt;
	}

	public void setSuccessTxt(String successTxt) {
		this.successTxt = successTxt;
	}

	public String getDataChange() {
		return dataChange;
	}

	public void setDataChange(String dataChange) {
		this.dataChange = dataChange;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public Integer getMustSelect() {
		return mustSelect;
	}

	public void setMustSelect(Integer mustSelect) {
		this.mustSelect = mustSelect;
	}

	public Integer getJoinBtnRight() {
		return joinBtnRight;
	}

	public void setJoinBtnRight(Integer joinBtnRight) {
		this.joinBtnRight = joinBtnRight;
	}

	public Map getExpand() {
		return expand;
	}

	public void setExpand(Map expand) {
		this.expand = expand;
	}

}
