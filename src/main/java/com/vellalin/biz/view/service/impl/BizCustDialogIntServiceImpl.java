/*
 * Handles custom dialogs backed by a Spring bean method, named in the dialog's object name as
 * beanName.methodName. The configured condition values are written into the request's query map,
 * and then the method is called by reflection with the whole QueryParamDTO. Its return value must
 * be a List.
 */
package com.vellalin.biz.view.service.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.constant.BizCustDialogSourceType;
import com.vellalin.biz.api.custdialog.BizCustDialogConditionField;
import com.vellalin.biz.view.entity.BizCustDialog;
import com.vellalin.biz.view.service.CustDialogService;
import com.vellalin.jdbc.api.model.DefaultTableColumn;
import com.vellalin.jdbc.api.model.TableInfo;
import com.vellalin.jdbc.api.model.TableInfoImpl;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.springframework.stereotype.Service;

/**
 * 通用对话框服务类- 接口类获取自定义方法处理
 */
@Service
public class BizCustDialogIntServiceImpl implements CustDialogService {

	@Override
	public String getDataSource() {
		return BizCustDialogSourceType.INTERFACE.getKey();
	}

	@Override
	public TableInfo getTableInfo(BizCustDialog bizCustDialog) {
		TableInfoImpl table = new TableInfoImpl();
		table.setColumns(IntStream.range(0, 3).mapToObj(o -> new DefaultTableColumn()).collect(Collectors.toList()));
		return table;
	}

	@Override
	public List<?> queryData(BizCustDialog bizCustDialog, QueryParamDTO queryParam) {
		// Validation runs first, so the split below is known to have two parts and the bean name
		// to resolve.
		checkBeanMethod(bizCustDialog.getObjName());
		// 动态过来的替换查询条件
		Map<String, Object> queryMap = queryParam.getQueryParam();
		List<BizCustDialogConditionField> conditionFields = bizCustDialog.getConditionFields();
		if (CollectionUtil.isNotEmpty(conditionFields)) {
			for (BizCustDialogConditionField bizCustDialogConditionField : conditionFields) {
				// Conditions with non-empty text overwrite any same-named entry in the request
				// map, as raw text without script evaluation.
				if (StrUtil.isNotEmpty(bizCustDialogConditionField.getValue().getText())) {
					queryMap.put(bizCustDialogConditionField.getColumnName(), bizCustDialogConditionField.getValue().getText());
				}
			}
		}
		String[] aryHandler = bizCustDialog.getObjName().split("[.]");
		String beanId = aryHandler[0];
		String method = aryHandler[1];
		Object serviceBean = SpringUtil.getBean(beanId);
		try {
			// getDeclaredMethod finds only a method declared on the bean's own runtime class with
			// exactly one QueryParamDTO parameter; inherited methods are not found.
			Method invokeMethod = serviceBean.getClass().getDeclaredMethod(method, QueryParamDTO.class);
			return (List<?>) invokeMethod.invoke(serviceBean, queryParam);
		} catch (Exception e) {
			// A missing method, a failed call or a result that is not a List is rethrown as
			// INVOKE_EXCEPTION with the cause.
			throw new BusinessException(BizApiCodes.INVOKE_EXCEPTION, e);
		}
	}

	@Override
	public List<?> queryTreeData(BizCustDialog bizCustDialog, QueryParamDTO queryParam) {
		// Paging is switched off on the caller's own parameter object, so the method is asked for
		// all rows.
		queryParam.setEnablePage(false);
		return queryData(bizCustDialog, queryParam);
	}

	/**
	 * Accepts "userService.list" but rejects "list" or "a.b.c" with INCORRECT_FORMAT; a null bean
	 * for the first part gives BEAN_NOT_EXIST.
	 */
	private void checkBeanMethod(String beanMethod) {
		String[] aryHandler = beanMethod.split("[.]");
		if (aryHandler.length != 2)
			throw new BusinessException(BizApiCodes.INCORRECT_FORMAT);
		if (SpringUtil.getBean(aryHandler[0]) == null)
			throw new BusinessException(BizApiCodes.BEAN_NOT_EXIST.formatDefaultMessage(aryHandler[0]));
	}

}
