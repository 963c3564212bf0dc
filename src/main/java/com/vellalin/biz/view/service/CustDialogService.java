package com.vellalin.biz.view.service;

import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.biz.view.entity.BizCustDialog;
import com.vellalin.jdbc.api.model.TableInfo;

import java.util.List;

/**
 * 通用对话框服务接口
 * 不同数据源的服务实现
 */
public interface CustDialogService {
	/**
	 * 获得数据来源
	 */
	String getDataSource();

	/**
	 * 获取数据源表信息
	 */
	TableInfo getTableInfo(BizCustDialog bizCustDialog);

	/**
	 * 获取通用对话框数据
	 */
	List<?> queryData(BizCustDialog bizCustDialog, QueryParamDTO queryParam);

	/**
	 * 返回树形数据
	 */
	List<?> queryTreeData(BizCustDialog bizCustDialog, QueryParamDTO queryParam);
}
