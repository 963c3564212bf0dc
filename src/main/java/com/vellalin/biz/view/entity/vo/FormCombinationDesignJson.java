package com.vellalin.biz.view.entity.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a combination form's design json read on the server: its parameters and the SQL
 * that expands them.
 */
public class FormCombinationDesignJson {

	private List<Param> params = new ArrayList<>();

	private String paramsExpandSql;

	public List<Param> getParams() {
		return params;
	}

	public void setParams(List<Param> params) {
		this.params = params;
	}

	public String getParamsExpandSql() {
		return paramsExpandSql;
	}

	public void setParamsExpandSql(String paramsExpandSql) {
		this.paramsExpandSql = paramsExpandSql;
	}
}
