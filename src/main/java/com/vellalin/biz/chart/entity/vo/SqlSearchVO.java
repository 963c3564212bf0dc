/*
 * Holds one search term (a table, a name, a condition string and a value) together with how it
 * joins the others: an and/or word, a bracket, and init, group and customer flags. The getters for
 * the and/or word and the bracket replace null or empty values with defaults, so callers always
 * get a usable string. The remaining fields pass through unchanged.
 */
package com.vellalin.biz.chart.entity.vo;

import cn.hutool.core.util.StrUtil;

import java.io.Serializable;

public class SqlSearchVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tableName;

	private String name;

	private String con;

	private String val;// 默认值

	/**
	 * Declared default. It also applies in the three-argument constructor because field
	 * initialisers run for every constructor.
	 */
	private String andOr = "and";

	private String bracket = "";

	private Integer isInit;

	/**
	 * Starts at 0, but the setter accepts null, and getIsGroup then returns null.
	 */
	private Integer isGroup = 0;

	// 1 自定义sql查询参数，0 后台代码控制查询参数
	private Integer isCustomer = 1;

	public SqlSearchVO() {
	}

	/**
	 * Sets only name, con and val. The others keep their declared values: andOr "and", bracket "",
	 * isGroup 0, isCustomer 1, with tableName and isInit null.
	 */
	public SqlSearchVO(String name, String con, String val) {
		super();
		this.name = name;
		this.con = con;
		this.val = val;
	}

	public String getAndOr() {
		// Falls back when the value is null or empty. For example, setAndOr("") makes this return
		// "and", while the field still holds "".
		if (StrUtil.isEmpty(andOr)) {
			return "and";
		}
		return andOr;
	}

	public String getBracket() {
		// Maps null to "". Any other stored string, including one of only spaces, is returned
		// unchanged.
		if (StrUtil.isEmpty(bracket)) {
			return "";
		}
		return bracket;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public Integer getIsInit() {
		return isInit;
	}

	public void setIsInit(Integer isInit) {
		this.isInit = isInit;
	}

	public Integer getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(Integer isGroup) {
		this.isGroup = isGroup;
	}

	public void setAndOr(String andOr) {
		this.andOr = andOr;
	}

	public void setBracket(String bracket) {
		this.bracket = bracket;
	}

	public Integer getIsCustomer() {
		return isCustomer;
	}

	public void setIsCustomer(Integer isCustomer) {
		this.isCustomer = isCustomer;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
