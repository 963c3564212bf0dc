/*
 * Manages custom dialog definitions and serves their data. Definitions are loaded by code, put in
 * the "BIZ_CUST_DIALOG" cache and have constants in their condition fields resolved. Saving drops
 * that cache entry and enforces a unique code. List and tree queries first replace constant keys
 * in the request's query parameters with their values, then pass the dialog and parameters to the
 * CustDialogService chosen by the dialog's data source. Tree queries turn parameters into column
 * conditions keyed by a column name plus a getColumnSuffix suffix. listSimpleData reshapes either
 * kind of result into maps keyed by the configured return names.
 */
package com.vellalin.biz.view.manager.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.common.cache.ICache;
import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.base.manager.impl.AbBaseManagerImpl;
import com.vellalin.biz.api.constant.BizConstants;
import com.vellalin.biz.api.constant.BizCustDialogStyle;
import com.vellalin.biz.api.custdialog.BizCustDialogConditionField;
import com.vellalin.biz.api.custdialog.BizCustDialogReturnField;
import com.vellalin.biz.api.custdialog.BizCustDialogTreeConfig;
import com.vellalin.biz.api.util.BizValUtil;
import com.vellalin.biz.view.entity.BizCustDialog;
import com.vellalin.biz.view.manager.BizCustDialogManager;
import com.vellalin.biz.view.service.CustDialogService;
import com.vellalin.biz.view.service.CustDialogServiceFactory;
import com.vellalin.groovy.script.api.IGroovyScriptEngine;
import com.vellalin.sys.api.constant.SysApiCodes;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * 自定义对话框管理器
 */
@Service("bizCustDialogManager")
public class BizCustDialogManagerImpl extends AbBaseManagerImpl<BizCustDialog> implements BizCustDialogManager {
    /**
     * Evaluates a tree config's script-based initial parent value and is passed the query
     * parameter map with it.
     */
    @Autowired
    private IGroovyScriptEngine scriptEngine;

    @Override
    public BizCustDialog getByCode(String code) {
        BizCustDialog bizCustDialog = selectOne(Wrappers.<BizCustDialog>lambdaQuery().eq(BizCustDialog::getCode, code));
        // Assert throws the supplied BusinessMessage when no row has this code, so listData,
        // listSimpleData and treeData never get a null dialog.
        Assert.notNull(bizCustDialog, () -> new BusinessMessage(GlobalApiCodes.DATA_NOT_FOUND.formatDefaultMessage("自定义对话框", code)));
        ICache iCache = SpringUtil.getBean(ICache.class);
        // The entity is put in the cache before the constant substitution below runs.
        iCache.put("BIZ_CUST_DIALOG",code,bizCustDialog);
        // 常量值替换与映射
        Map<String, Object> constantMap = BizValUtil.getConstantAllMap();
        // A condition field whose value text equals a constant key gets that constant's string
        // form instead; other texts stay as stored.
        for (BizCustDialogConditionField conditionField : bizCustDialog.getConditionFields()) {
            BizCustDialogConditionField.Value value = conditionField.getValue();
            if (constantMap.containsKey(value.getText())) {
                value.setText(constantMap.get(value.getText()).toString());
            }
        }
        return bizCustDialog;
    }

    @Override
    public void saveOrUpdate(BizCustDialog bizCustDialog) {
        ICache iCache = SpringUtil.getBean(ICache.class);
        // The cache entry for this code is dropped before validation, so it is gone even when the
        // uniqueness check then throws.
        iCache.invalidate("BIZ_CUST_DIALOG",bizCustDialog.getCode());
        validateCodeUnique(bizCustDialog);
        createOrUpdate(bizCustDialog);
    }

    private void validateCodeUnique(BizCustDialog bizCustDialog) {
        // An existing record that keeps its stored code passes without a count query; a new record
        // (empty id) or one whose code changes must not match any stored row.
        if (!StrUtil.isEmpty(bizCustDialog.getId()) && StrUtil.equals(getById(bizCustDialog.getId()).getCode(), bizCustDialog.getCode())) {
            return;
        }
        // Any row with this code counts, so renaming a record to another record's code throws
        // CODE_DUPLICATE.
        if (selectCount(Wrappers.lambdaQuery(BizCustDialog.class).eq(BizCustDialog::getCode, bizCustDialog.getCode())) > 0) {
            throw new BusinessMessage(SysApiCodes.CODE_DUPLICATE);
        }
    }

    @Override
    public List<?> listData(String code, QueryParamDTO queryParamDTO) {
        // 前做行表中 参数占位符转换为值
        replaceConstants(queryParamDTO.getQueryParam());
        // Loads through getByCode, so an unknown code throws and constant texts in the condition
        // fields are already resolved.
        BizCustDialog bizCustDialog = getByCode(code);
        // pageSize为0时使用对话框定义的分页大小
        if (queryParamDTO.getPageSize() == 0) {
            queryParamDTO.setPageSize(bizCustDialog.getPageSize().intValue());
        }
        // The dialog's data source decides which service runs the query; this manager does no
        // querying itself.
        CustDialogService service = CustDialogServiceFactory.getByDataSource(bizCustDialog.getDataSource());
        return service.queryData(bizCustDialog, queryParamDTO);
    }

    @Override
    public List<Map<String, Object>> listSimpleData(String code, QueryParamDTO queryParamDTO) {
        replaceConstants(queryParamDTO.getQueryParam());
        BizCustDialog custDialog = getByCode(code);
        // Only the LIST style goes to listData; any other style value is treated as a tree. Both
        // calls load the dialog by code again and repeat the constant replacement on the same
        // parameter map.
        List<?> list = BizCustDialogStyle.LIST.getKey().equals(custDialog.getStyle()) ? 
            listData(code, queryParamDTO) : treeData(code, queryParamDTO);
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (Object row : list) {
            // Sized for one entry per return field plus the child-count entry.
            Map<String, Object> dataMap = MapUtil.newHashMap(custDialog.getReturnFields().size() + 1);
            if (row instanceof Map) {
                // Map rows are read by column name, and a column missing from the row yields null
                // under its return name; e.g. return field (columnName USER_NAME, returnName name)
                // turns {USER_NAME: "x"} into {name: "x"}.
                Map<String, Object> rowMap = CastUtils.cast(row);
                for (BizCustDialogReturnField returnField : custDialog.getReturnFields()) {
                    dataMap.put(returnField.getReturnName(), rowMap.get(returnField.getColumnName()));
                }
                // The child count is always written for map rows, as null when the row has none.
                dataMap.put(BizConstants.BIZ_CHILD_COUNT, rowMap.get(BizConstants.BIZ_CHILD_COUNT));
            } else {
                // Bean rows are read through their JavaBean getters, with the column name used as
                // the property name and matched ignoring case.
                Map<String, PropertyDescriptor> rowClassPropertyNameMap = BeanUtil.getPropertyDescriptorMap(ClassUtil.getClass(row), true);
                PropertyDescriptor propertyDescriptor;
                Method readMethod;
                for (BizCustDialogReturnField returnField : custDialog.getReturnFields()) {
                    Object value = null;
                    // A missing property or one without a getter leaves the value null instead of
                    // failing.
                    if (Objects.nonNull(propertyDescriptor = rowClassPropertyNameMap.get(returnField.getColumnName())) && Objects.nonNull(readMethod = propertyDescriptor.getReadMethod())) {
                        value = ReflectUtil.invoke(row, readMethod);
                    }
                    dataMap.put(returnField.getReturnName(), value);
                }
                // Unlike the map branch, the child count is added only when the bean has a
                // readable property of that name.
                if (Objects.nonNull(propertyDescriptor = rowClassPropertyNameMap.get(BizConstants.BIZ_CHILD_COUNT)) && Objects.nonNull(readMethod = propertyDescriptor.getReadMethod())) {
                    dataMap.put(BizConstants.BIZ_CHILD_COUNT, ReflectUtil.invoke(row, readMethod));
                }
            }

            resultList.add(dataMap);
        }
        return resultList;
    }

    @Override
    public List<?> treeData(String code, QueryParamDTO queryParamDTO) {
        // 前做行表中 参数占位符转换为值
        replaceConstants(queryParamDTO.getQueryParam());
        BizCustDialog bizCustDialog = getByCode(code);
        BizCustDialogTreeConfig treeConfig = bizCustDialog.getTreeConfig();
        CustDialogService service = CustDialogServiceFactory.getByDataSource(bizCustDialog.getDataSource());
        Map<String, Object> paramMap = queryParamDTO.getQueryParam();
        // 未携带任何参数时，页面初始化是可能出现
        if (null == paramMap) {
            // The new map is set back on the DTO so that conditions added below reach the service
            // through queryParamDTO.
            paramMap = new HashMap<>();
            queryParamDTO.setQueryParam(paramMap);
        }
        // A node id under BIZ_id means its children are loaded lazily. The id is removed and put
        // back as an equality condition on the parent column; e.g. pid PARENT_ID with pidType
        // number gives the key PARENT_ID$NEQ.
        String rootId = MapUtil.getStr(paramMap, BizConstants.BIZ_id);
        if (StrUtil.isNotEmpty(rootId)) {
            MapUtil.removeAny(paramMap, BizConstants.BIZ_id);
            paramMap.put(treeConfig.getPid() + getColumnSuffix(treeConfig.getPidType()), rootId);
            return service.queryTreeData(bizCustDialog, queryParamDTO);
        }
        // A key starting with the id column plus "$" is already an explicit condition on node ids,
        // so the query runs with the parameters unchanged.
        for (String key : paramMap.keySet()) {
            if (key.startsWith(treeConfig.getId() + "$")) {
                return service.queryTreeData(bizCustDialog, queryParamDTO);
            }
        }
        // 同步加载：先按初始值查询节点，查不到再按父节点查询
        if (treeConfig.isSync()) {
            String defaultId;
            // A script result of null becomes null text, which the next step treats like an empty
            // value.
            if (treeConfig.isPidInitValScript()) {
                defaultId = Objects.toString(scriptEngine.evaluate(treeConfig.getPidInitVal(), paramMap), null);
            } else {
                defaultId = treeConfig.getPidInitVal();
            }
            // Null or empty falls back to BIZ_ROOT_ID.
            defaultId = StrUtil.emptyToDefault(defaultId, BizConstants.BIZ_ROOT_ID);
            // First try: the node whose id equals the default, so the tree starts at that node
            // itself.
            paramMap.put(treeConfig.getId() + getColumnSuffix(treeConfig.getIdType()), defaultId);
            List<?> result = service.queryTreeData(bizCustDialog, queryParamDTO);
            // If no such node exists, the id condition is removed and the default is used as a
            // parent id, which returns its children. When the first query found rows, the id
            // condition stays in the map.
            if (CollectionUtil.isEmpty(result)) {
                MapUtil.removeAny(paramMap, treeConfig.getId() + getColumnSuffix(treeConfig.getIdType()));
                paramMap.put(treeConfig.getPid() + getColumnSuffix(treeConfig.getPidType()), defaultId);
                result = service.queryTreeData(bizCustDialog, queryParamDTO);
            }
            return result;
        }
        // A non-sync tree with no root or id condition is queried with the parameters as given.
        return service.queryTreeData(bizCustDialog, queryParamDTO);
    }

    /**
     * Maps a column type to a condition-key suffix: "number" gives $NEQ, "date" gives $DEQ, and
     * anything else, null included, gives $VEQ.
     */
    public String getColumnSuffix(String columnType) {
        String typeLetter;
        if (StrUtil.equals(columnType, "number")) {
            typeLetter = "N";
        } else if (StrUtil.equals(columnType, "date")) {
            typeLetter = "D";
        } else {
            typeLetter = "V";
        }
        return "$" + typeLetter + "EQ";
    }

    private void replaceConstants(Map<String, Object> paramMap) {
        // A null or empty map is left alone.
        if (CollectionUtil.isEmpty(paramMap)) {
            return;
        }
        //常量内容替换
        Map<String, Object> constantMap = BizValUtil.getConstantAllMap();
        // Values, not keys, are matched against the constant keys. A matching value is replaced in
        // place through the entry's setValue, so the caller's map itself changes.
        paramMap.entrySet().stream()
            .filter(e -> constantMap.containsKey(e.getValue()))
            .forEach(e -> e.setValue(constantMap.get(e.getValue())));
    }
}
