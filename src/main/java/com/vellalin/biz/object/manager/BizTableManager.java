/*
 * Contract for business tables: saving with or without database work, lookup by code, filled
 * loading, paged queries, and TableOperator creation for new or existing tables.
 */
package com.vellalin.biz.object.manager;

import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.biz.object.entity.BizTable;
import com.vellalin.jdbc.api.TableOperator;

/**
 * 业务对象-表
 */
public interface BizTableManager extends AbBaseManager<BizTable> {

	/**
	 * 保存表信息
	 * @param table 表信息
	 */
	void save(BizTable table);

	/**
	 * 新建一个TableOperator
	 */
	TableOperator newTableOperator(BizTable table);

	@Override
	BizTable getByCode(String tableCode);

	/**
	 * 填充表所有关联
	 */
	BizTable getFillTable(String tableCode);

	/**
	 * Paged query driven by the fields of a QueryParamDTO.
	 */
	PageListDTO<BizTable> query(QueryParamDTO qp);

	/**
	 * 新建一个TableOperator，基于一个存在的表
	 */
	TableOperator newExistTableOperator(BizTable table);

	/**
	 * 保存表
	 * @param table 数据信息
	 * @param dbOper 是否操作数据库
	 */
	void save(BizTable table,boolean dbOper);
}
