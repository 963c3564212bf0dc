/*
 * Handles custom dialogs whose data comes from an HTTP endpoint at the URL given as the dialog's
 * object name. The query parameters are evaluated in place and posted as the request body, and the
 * response becomes a list or a page. Tree queries make the same call.
 */
package com.vellalin.biz.view.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.utils.AbRestTemplateUtil;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.constant.BizCustDialogSourceType;
import com.vellalin.biz.api.util.BizValUtil;
import com.vellalin.biz.view.entity.BizCustDialog;
import com.vellalin.biz.view.service.CustDialogService;
import com.vellalin.jdbc.api.model.DefaultTableColumn;
import com.vellalin.jdbc.api.model.TableInfo;
import com.vellalin.jdbc.api.model.TableInfoImpl;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.springframework.stereotype.Service;

/**
 * 通用对话框服务类-接口获取数据源处理
 */
@Service
public class BizCustDialogHttpServiceImpl implements CustDialogService {

	@Override
	public String getDataSource() {
		return BizCustDialogSourceType.HTTP.getKey();
	}

	@Override
	public TableInfo getTableInfo(BizCustDialog bizCustDialog) {
		TableInfoImpl table = new TableInfoImpl();
		// No metadata is fetched from the URL; the description holds three default column objects
		// and nothing else.
		table.setColumns(IntStream.range(0, 3).mapToObj(o -> new DefaultTableColumn()).collect(Collectors.toList()));
		return table;
	}

	@Override
	public List<?> queryData(BizCustDialog bizCustDialog, QueryParamDTO queryParam) {
		try {
			String url = bizCustDialog.getObjName();
			Map<String, Object> paramMap = queryParam.getQueryParam();
			// Each value is replaced by BizValUtil.getObject of its string form. replace only
			// changes values, so it is allowed while iterating the key set, and the evaluated
			// values are what get posted.
			paramMap.keySet().forEach(s -> paramMap.replace(s, BizValUtil.getObject(paramMap.get(s).toString())));
			Object response = AbRestTemplateUtil.getRestTemplate(url).postForObject(url, queryParam, Object.class);
			// A JSON array is returned as is, an object becomes a PageListDTO, and any other body,
			// including none, gives an empty list.
			if (response instanceof List) {
				return (List<?>) response;
			} else if (response instanceof Map) {
				// Hutool binds only properties backed by a field, so the rows are set here.
				PageListDTO page = BeanUtil.toBean(response, PageListDTO.class);
				page.setRows((List<?>) ((Map<?, ?>) response).get("rows"));
				return page;
			} else {
				return Collections.emptyList();
			}
		} catch (Exception e) {
			// Any failure, from the request or from casting rows to a list, is rethrown as
			// DATA_INCORRECT_FORMAT with the cause attached.
			throw new BusinessException(BizApiCodes.DATA_INCORRECT_FORMAT, e);
		}
	}

	@Override
	public List<?> queryTreeData(BizCustDialog bizCustDialog, QueryParamDTO queryParam) {
		return queryData(bizCustDialog, queryParam);
	}

}
