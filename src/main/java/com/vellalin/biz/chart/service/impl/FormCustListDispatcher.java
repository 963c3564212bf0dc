/*
 * Serves configurable list grids: a grid's definition is loaded by code, and its data service is
 * chosen by the grid's dsKey. A query filter is built from the request's sort and search
 * conditions, and the grid's SQL text is rendered as a Freemarker template before the chosen
 * service runs it. Result rows are then masked and given dialog labels. The same rows feed an
 * Excel export with per-field display formatting. The import path reverses that formatting, checks
 * each cell against the table's columns, and inserts valid rows in batches, each batch in its own
 * transaction. Rejected rows come back as an error workbook. serviceByDsKey is filled once by
 * afterPropertiesSet and read on every call.
 */
package com.vellalin.biz.chart.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.common.exceptions.ApiException;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.freemark.IFreemarkerEngine;
import com.vellalin.base.common.property.PropertyEnum;
import com.vellalin.base.common.utils.BeanCopierUtils;
import com.vellalin.base.common.utils.IdGeneratorUtils;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.query.AbPage;
import com.vellalin.base.query.AbQueryFilter;
import com.vellalin.base.query.ConditionType;
import com.vellalin.base.query.FieldRelation;
import com.vellalin.base.query.QuerySort;
import com.vellalin.base.query.impl.DefaultAbQueryFilter;
import com.vellalin.base.utils.PageUtils;
import com.vellalin.biz.api.BizCustDialogApi;
import com.vellalin.biz.api.util.BizValUtil;
import com.vellalin.biz.chart.constant.BizChartCodes;
import com.vellalin.biz.chart.entity.BizCustGrid;
import com.vellalin.biz.chart.entity.BizCustGridField;
import com.vellalin.biz.chart.entity.vo.BizCustGridFieldVO;
import com.vellalin.biz.chart.entity.vo.BizCustGridVO;
import com.vellalin.biz.chart.entity.vo.DiaLogFormartVO;
import com.vellalin.biz.chart.entity.vo.SqlConditionVO;
import com.vellalin.biz.chart.entity.vo.SqlFieldsVO;
import com.vellalin.biz.chart.entity.vo.SqlSearchVO;
import com.vellalin.biz.chart.entity.vo.SqlViewDataVO;
import com.vellalin.biz.chart.enums.Direction;
import com.vellalin.biz.chart.enums.QueryFieldShowType;
import com.vellalin.biz.chart.enums.VariableTypeEnum;
import com.vellalin.biz.chart.manager.BizCustGridManager;
import com.vellalin.biz.chart.service.BizCustGridDataService;
import com.vellalin.biz.chart.service.BizCustGridExcelService;
import com.vellalin.biz.chart.service.dto.GridQueryParam;
import com.vellalin.biz.chart.service.dto.SqlViewDTO;
import com.vellalin.biz.chart.sql.ChartValueFormatter;
import com.vellalin.biz.chart.sql.SqlBuildUtils;
import com.vellalin.biz.chart.sql.ConditionTypeConverter;
import com.vellalin.biz.chart.sql.CustListCacheUtil;
import com.vellalin.sys.api.SysDataDictApi;
import com.vellalin.sys.api.dto.DataDictDTO;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.web.multipart.MultipartFile;

/**
 * 自定义列表数据查询分发及 Excel 导入导出
 */
@Component("formCustListDispatcher")
public class FormCustListDispatcher implements BizCustGridExcelService, InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(FormCustListDispatcher.class);

    @Autowired
    private BizCustGridManager bizCustGridManager;

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Maps each service's getServiceName() to the service, built once in afterPropertiesSet; the
     * default service is kept out of it so that it is only reached as the fallback.
     */
    private Map<String, BizCustGridDataService> serviceByDsKey;

    /**
     * Used for every grid whose dsKey has no entry in serviceByDsKey.
     */
    @Qualifier("genericCustListService")
    @Autowired
    private BizCustGridDataService defaultCustListService;

    @Autowired
    private IFreemarkerEngine freemarkerEngine;

    @Autowired
    private SysDataDictApi sysDataDictApi;

    @Autowired
    private BizCustDialogApi bizCustDialogApi;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private PlatformTransactionManager transactionManager;

    @Override
    public void afterPropertiesSet() throws Exception {
        // HashMap initial capacity 1 is only a starting size; the map grows as beans are added. If
        // two beans report the same service name, the one put later replaces the earlier.
        serviceByDsKey = new HashMap<>(1);
        for (Map.Entry<String, BizCustGridDataService> entry : applicationContext.getBeansOfType(BizCustGridDataService.class).entrySet()) {
            // The default bean is skipped by equals, so it can only be returned through the
            // fallback in resolveService.
            if (!entry.getValue().equals(defaultCustListService)) {
                serviceByDsKey.put(entry.getValue().getServiceName(), entry.getValue());
            }
        }
    }

    private BizCustGridDataService resolveService(BizCustGrid bizCustGrid) {
        // A dsKey that matches no registered service name, including an absent one, falls back to
        // the generic service.
        return ObjectUtils.defaultIfNull(serviceByDsKey.get(bizCustGrid.getDsKey()), defaultCustListService);
    }

    @Override
    public List<SqlFieldsVO> listFields(BizCustGrid bizCustGrid) {
        return resolveService(bizCustGrid).listFields(bizCustGrid);
    }

    private GridQueryParam buildQueryDTO(SqlViewDTO sqlViewDTO) {
        // The grid is fetched by code and then changed in place here and later (appQueryType,
        // condition operators in applySearch), so work is done on the object this call returns.
        BizCustGridVO bizCustGrid = bizCustGridManager.getByCodeInCacheCopy(sqlViewDTO.getCode());
        bizCustGrid.setAppQueryType(sqlViewDTO.getAppQueryType());
        // Starts from BizValUtil's constant map; applySearch later adds one placeholder entry per
        // FREEMARKER_PARAMS condition.
        Map<String, Object> freemarkerVariableMap = BizValUtil.getConstantMap();

        DefaultAbQueryFilter queryFilter = new DefaultAbQueryFilter(new QueryParamDTO());
        // Paging comes straight from the request; exportExcel sets the page size to the export
        // limit before calling in here.
        queryFilter.setPage(new AbPage(sqlViewDTO.getCurrentPage(), sqlViewDTO.getPageSize()));

        // Sorting is set before the conditions, and it does not depend on them.
        applyOrderBy(sqlViewDTO.getOrderBy(), bizCustGrid, queryFilter);

        // Must run before the template is rendered below, because FREEMARKER_PARAMS conditions put
        // their placeholders into freemarkerVariableMap (and their values into the filter's params).
        applyConditions(bizCustGrid, sqlViewDTO.getQueryData(), freemarkerVariableMap, queryFilter);

        GridQueryParam custlistExecuteQueryDTO = new GridQueryParam();
        custlistExecuteQueryDTO.setBizCustGrid(bizCustGrid);
        // When the grid has no SQL text, querySql stays unset and the service receives only the
        // grid and the filter.
        if (StringUtils.isNotEmpty(bizCustGrid.getSqlContent())) {
            custlistExecuteQueryDTO.setQuerySql(freemarkerEngine.parseByString(bizCustGrid.getSqlContent(), freemarkerVariableMap));
        }
        custlistExecuteQueryDTO.setQueryFilter(queryFilter);
        return custlistExecuteQueryDTO;
    }

    @Override
    public SqlViewDataVO buildViewData(SqlViewDTO sqlViewDTO) {
        // Builds the filter and rendered SQL, runs one page through the grid's service, then masks
        // and relabels the rows.
        GridQueryParam custlistExecuteQueryDTO = buildQueryDTO(sqlViewDTO);
        PageListDTO<Map<String, Object>> pageResult = resolveService(custlistExecuteQueryDTO.getBizCustGrid())
                .queryPage(custlistExecuteQueryDTO);

        return this.toViewData(pageResult, custlistExecuteQueryDTO);
    }

    /**
     * Groups the grid's condition definitions by name, dropping DISABLE and REMOVE show types,
     * into lists that applySearch consumes entry by entry. Any definition still left afterwards
     * with init equal to 1 adds its default value as a filter. As a result, a condition matched by
     * a request search never also adds its default, while an unmatched initial condition always
     * does.
     */
    private void applyConditions(BizCustGridVO bizCustGrid, List<SqlSearchVO> sqlSearchVOList, Map<String, Object> freemarkerVariableMap, AbQueryFilter queryFilter) {
        Map<String, LinkedList<SqlConditionVO>> sqlConditionMap = MapUtil.newHashMap();
        // Definitions are read only when the grid's conditions text is not blank; otherwise no
        // searches apply and no defaults are added.
        if (StrUtil.isNotBlank(bizCustGrid.getConditions())) {
            sqlConditionMap = bizCustGrid.getSqlConditionVOS().stream().filter(item -> !QueryFieldShowType.DISABLE.equals(item.getShowType()) && !QueryFieldShowType.REMOVE.equals(item.getShowType()))
                    .collect(Collectors.groupingBy(SqlConditionVO::getName, Collectors.toCollection(LinkedList::new)));
        }

        if (CollUtil.isNotEmpty(sqlConditionMap) && CollUtil.isNotEmpty(sqlSearchVOList)) {
            // The counter runs across the whole request, and it increments once per sub-search,
            // not once per OR entry. With two OR entries holding two sub-searches and one
            // sub-search, the group keys are the OR key followed by 1, 2 and 3.
            int orCount = 0;
            for (SqlSearchVO sqlSearchVO : sqlSearchVOList) {
                // An OR entry carries its sub-searches as a JSON array in its val field; the andOr
                // text is compared ignoring case.
                if (FieldRelation.OR.key().equalsIgnoreCase(sqlSearchVO.getAndOr())) {
                    for (SqlSearchVO subSqlSearch : JsonUtils.parseArray(sqlSearchVO.getVal(), SqlSearchVO.class)) {
                        String groupKey = FieldRelation.OR.key() + (++orCount);
                        applySearch(sqlConditionMap, subSqlSearch, freemarkerVariableMap, groupKey, queryFilter);
                    }
                } else {
                    // Searches outside an OR entry are added with a null group key.
                    applySearch(sqlConditionMap, sqlSearchVO, freemarkerVariableMap, null, queryFilter);
                }
            }
        }

        // Defaults pass over what applySearch left; lists emptied by matches were removed from the
        // map.
        for (LinkedList<SqlConditionVO> sqlConditionList : sqlConditionMap.values()) {
            for (SqlConditionVO sqlConditionVO : sqlConditionList) {
                if (NumberUtils.INTEGER_ONE.equals(sqlConditionVO.getInit())) {
                    // The default text is converted with the definition's formatType and
                    // formatConf before it is added. No group key is passed, so defaults are never
                    // placed in an OR group.
                    ConditionType conditionType = ConditionTypeConverter.toConditionType(sqlConditionVO.getCntype());
                    String defaultValue = ChartValueFormatter.resolveDefaultValue(sqlConditionVO);
                    Object value = ChartValueFormatter.convertByControlType(sqlConditionVO.getFormatType(), defaultValue,
                            sqlConditionVO.getFormatConf());
                    queryFilter.addFilterOriginal(sqlConditionVO.getName(), value, conditionType);
                }
            }
        }

    }

    /**
     * Finds the definition for the search's name and operator. An exact operator match is removed
     * from the list and used. A definition that lists several comma-separated operators has the
     * requested one cut out of its list, and a copy carrying only that operator is used. If
     * several entries match, the last one iterated wins. For example, with a definition of cntype
     * "a,b" and con "b", the stored definition becomes "a" and the copy gets "b". A later search
     * with con "a" then matches it exactly and removes it.
     */
    private void applySearch(Map<String, LinkedList<SqlConditionVO>> sqlConditionMap, SqlSearchVO sqlSearchVO, Map<String, Object> freemarkerVariableMap, String groupKey,
                             AbQueryFilter queryFilter) {
        LinkedList<SqlConditionVO> sqlConditionList = sqlConditionMap.get(sqlSearchVO.getName());
        // Searches for names the grid does not define are skipped; the log is at debug level only.
        if (CollUtil.isEmpty(sqlConditionList)) {
            logger.debug("查询字段({})未定义", sqlSearchVO.getName());
            return;
        }
        SqlConditionVO sqlConditionVO = null;

        ListIterator<SqlConditionVO> listIterator = sqlConditionList.listIterator();
        while (listIterator.hasNext()) {
            SqlConditionVO sqlConditionItem = listIterator.next();
            if (StrUtil.equals(sqlConditionItem.getCntype(), sqlSearchVO.getCon())) {
                listIterator.remove();
                sqlConditionVO = sqlConditionItem;
            } else if (StringUtils.indexOf(sqlConditionItem.getCntype(), ',') != -1) {
                String newCntType = Arrays.stream(StringUtils.split(sqlConditionItem.getCntype(), ','))
                        .filter(item -> !StringUtils.equals(item, sqlSearchVO.getCon())).collect(Collectors.joining(","));
                // If the requested operator is not in the list, the rejoined text equals the
                // original and the definition is left alone.
                if (!StrUtil.equals(sqlConditionItem.getCntype(), newCntType)) {
                    sqlConditionItem.setCntype(newCntType);
                    // A copy is used so that the stored definition keeps its remaining operators
                    // for later searches and for the defaults pass.
                    sqlConditionVO = BeanCopierUtils.transformBean(sqlConditionItem, SqlConditionVO.class);
                    sqlConditionVO.setCntype(sqlSearchVO.getCon());
                }
            }
        }

        if (sqlConditionVO == null) {
            logger.debug("查询字段({})查询操作符未匹配", sqlSearchVO.getName());
            return;
        }

        // An emptied list is dropped, so the defaults pass and later searches skip this name.
        if (sqlConditionList.isEmpty()) {
            sqlConditionMap.remove(sqlSearchVO.getName());
        }

        // An empty value is replaced by the definition's default on the search object, and this
        // branch adds nothing to the filter or its params.
        if (StringUtils.isEmpty(sqlSearchVO.getVal())) {
            sqlSearchVO.setVal(ChartValueFormatter.resolveDefaultValue(sqlConditionVO));
            logger.debug("查询字段({})传入参数为空", sqlSearchVO.getName());
        } else if (VariableTypeEnum.FREEMARKER_PARAMS.getType().equals(sqlConditionVO.getParamType())) {
            // The value is bound: the template gets a placeholder, and the filter's params the value
            // under the placeholder's name.
            String paramName = SqlBuildUtils.FREEMARKER_PARAM_PREFIX + sqlConditionVO.getName();
            queryFilter.addParam(paramName, sqlSearchVO.getVal());
            freemarkerVariableMap.put(sqlConditionVO.getName(), "#{" + paramName + "}");
        } else {
            // A null formatType is passed as an empty string; the operator comes from the matched
            // definition, and the group key ties OR sub-searches together.
            Object value = ChartValueFormatter.convertByControlType(StrUtil.nullToEmpty(sqlConditionVO.getFormatType()), sqlSearchVO.getVal(),
                    sqlConditionVO.getFormatConf());
            queryFilter.addFilter(StrUtil.nullToEmpty(sqlSearchVO.getName()), value, ConditionTypeConverter.toConditionType(sqlConditionVO.getCntype()),
                    groupKey);
        }
    }

    /**
     * 应用排序
     */
    private void applyOrderBy(String orderByString, BizCustGridVO bizCustGrid, DefaultAbQueryFilter queryFilter) {
        // With no requested order, the grid sorts by its primary key descending, as "pk#desc".
        if (StringUtils.isEmpty(orderByString)) {
            orderByString = bizCustGrid.getPkName() + "#desc";
        }

        List<QuerySort> querySorts = new ArrayList<>();

        Map<String, Direction> realOrderByMap = new HashMap<>();
        // Each comma part is "column#direction". The last '#' splits it, and a part without '#'
        // sorts ascending. Names are lower-cased, and a later entry for the same column replaces
        // an earlier one. For example, "Name#desc,age" gives name DESC and age ASC.
        // Direction.valueOf throws IllegalArgumentException for direction text that matches no
        // constant.
        for (String columnOrderBy : StringUtils.split(orderByString, ',')) {
            int delimitIndex = StringUtils.lastIndexOf(columnOrderBy, "#");
            if (delimitIndex == -1) {
                realOrderByMap.put(StringUtils.lowerCase(columnOrderBy), Direction.ASC);
            } else {
                realOrderByMap.put(columnOrderBy.substring(0, delimitIndex).toLowerCase(),
                        Direction.valueOf(columnOrderBy.substring(delimitIndex + 1).toUpperCase()));
            }
        }
        // Only grid fields with sortAble equal to 1 whose lower-cased name was requested become
        // sorts. They follow the grid's field order, not the request's order, and requested
        // columns that are not sortable are dropped without notice.
        if (CollUtil.isNotEmpty(realOrderByMap)) {
            bizCustGrid.getFieldsList().stream().filter(item -> NumberUtils.INTEGER_ONE.equals(item.getSortAble()))
                    .forEach(item -> Optional.ofNullable(realOrderByMap.get(StringUtils.lowerCase(item.getFieldName())))
                            .ifPresent(direction -> querySorts
                                    .add(new QuerySort(item.getFieldName(), ("ASC".equals(direction.name())) ? true : false))));
            queryFilter.setQuerySortList(querySorts);
        }
    }

    /**
     * 字段格式转化
     */
    private void applyFieldFormat(List<Map<String, Object>> dataList, List<BizCustGridField> sqlFieldsList) {
        if (CollUtil.isEmpty(dataList)) {
            return;
        }
        for (BizCustGridField fields : sqlFieldsList) {
            String fieldName = fields.getFieldName();
            String formatType = fields.getFormatType();
            String formatConf = fields.getFormatConf();
            for (Map<String, Object> data : dataList) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    if (!StrUtil.equals(key, fieldName) || val == null) {
                        continue;
                    }
                    val = val.toString().trim();
                    switch (formatType) {
                        case "json":
                            val = JsonUtils.getValueAsString(val.toString(), JsonUtils.toJSONNode(formatConf));
                            entry.setValue(val);
                            break;
                        case "dic":
                            if (StrUtil.isNotEmpty(formatConf)) {
                                List<DataDictDTO> dataDictDTOList = sysDataDictApi.getDictNodeList(formatConf, Boolean.FALSE);
                                if (CollectionUtil.isNotEmpty(dataDictDTOList)) {
                                    Map<String, String> dataDictDTOMap = dataDictDTOList.stream().collect(Collectors.toMap(DataDictDTO::getCode, DataDictDTO::getName));
                                    if (dataDictDTOMap.containsKey(val.toString())) {
                                        entry.setValue(dataDictDTOMap.get(val.toString()));
                                    }
                                }
                            }
                            break;
                        case "date_picker":
                            if (StrUtil.isNotEmpty(formatConf)) {
                                Date parse = Convert.convert(Date.class, val);
                                if (parse != null) {
                                    entry.setValue(DateFormatUtils.format(parse, formatConf));
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    private SqlViewDataVO toViewData(PageListDTO<Map<String, Object>> pageResult, GridQueryParam custlistExecuteQueryDTO) {
        SqlViewDataVO sqlViewDataVO = new SqlViewDataVO();
        // An empty page returns a new object with no list or count set.
        if (CollUtil.isEmpty(pageResult.getRows())) {
            return new SqlViewDataVO();
        }
        // Masking runs first, so dialog lookups and labels in formatPageRows see the masked
        // values.
        maskFuzzyFields(pageResult, custlistExecuteQueryDTO);
        formatPageRows(pageResult, custlistExecuteQueryDTO);
        sqlViewDataVO.setList(pageResult.getRows());
        sqlViewDataVO.setCount(pageResult.getTotal());
        return sqlViewDataVO;
    }

    private void formatPageRows(PageListDTO<Map<String, Object>> pageResult, GridQueryParam custlistExecuteQueryDTO) {
        // Only exportable fields are relabelled; all other columns are copied through unchanged by
        // replaceDialogLabels.
        List<BizCustGridField> exportFieldList = getExportFields(custlistExecuteQueryDTO.getBizCustGrid());
        Map<String, Map<String, Object>> dialogData = loadDialogData(pageResult.getRows(), exportFieldList, true);
        pageResult.setRows(replaceDialogLabels(pageResult.getRows(), exportFieldList, dialogData));
    }

    /**
     * Builds a new map per row. Exportable fields come first, in the grid's field order; a
     * "dialog" field whose configured key exists in the loaded dialog data gets the record's
     * labelField value, and any other field keeps its raw value. Columns that are not exportable
     * fields are appended after them. The toMap on field name throws IllegalStateException if two
     * export fields share a name.
     */
    private List<Map<String, Object>> replaceDialogLabels(List<Map<String, Object>> list, List<BizCustGridField> exportFieldList,
                                                          Map<String, Map<String, Object>> diaLogData) {
        List<Map<String, Object>> resultData = new ArrayList<>();
        Map<String, BizCustGridField> bizCustGridFieldMap = exportFieldList.stream().collect(Collectors.toMap(BizCustGridField::getFieldName, Function.identity()));

        ListIterator<Map<String, Object>> iterator = list.listIterator();
        while (iterator.hasNext()) {
            Map<String, Object> data = iterator.next();

            // A linked (ordered) map, so the output keeps the field order and then the remaining
            // columns.
            Map<String, Object> rowMap = MapUtil.newHashMap(true);
            for (BizCustGridField bizCustGridField : exportFieldList) {
                Object value = data.get(bizCustGridField.getFieldName());
                if (StrUtil.isNotEmpty(bizCustGridField.getFormatType()) && StrUtil.isNotEmpty(bizCustGridField.getFormatConf()) && ObjectUtil.isNotEmpty(value)) {
                    switch (StrUtil.isNotEmpty(bizCustGridField.getFormatType()) ? bizCustGridField.getFormatType() : "") {
                        case "dialog":
                            JsonNode formatConfNode = JsonUtils.toJSONNode(bizCustGridField.getFormatConf());
                            DiaLogFormartVO diaLogFormartVO = JsonUtils.parseObject(formatConfNode, DiaLogFormartVO.class);
                            // Must be built the same way as the keys in queryDialogData, that is
                            // dialogKey, param and the stored value joined by underscores.
                            String formartKey = diaLogFormartVO.getDialogKey() + "_" + diaLogFormartVO.getParam() + "_" + Convert.toStr(value);
                            if (diaLogData.containsKey(formartKey)) {
                                Map<String, Object> formartMap = diaLogData.get(formartKey);
                                if (formartMap.containsKey(diaLogFormartVO.getLabelField())) {
                                    value = formartMap.get(diaLogFormartVO.getLabelField());
                                }
                            }
                            break;
                    }
                }
                // A field absent from the row is still written, with a null value.
                rowMap.put(bizCustGridField.getFieldName(), value);
            }
            // Columns already written as export fields are not copied twice.
            data.forEach((key, val) -> {
                if (!bizCustGridFieldMap.containsKey(key)) {
                    rowMap.put(key, val);
                }
            });
            resultData.add(rowMap);
        }
        return resultData;
    }

    /**
     * 数据脱敏
     */
    private void maskFuzzyFields(PageListDTO<Map<String, Object>> pageResult, GridQueryParam custlistExecuteQueryDTO) {
        List<Map<String, Object>> dataList = pageResult.getRows();

        // Parses each field's fuzz setting as "a" (keep the first a characters), ",b" (hide the
        // first b characters) or "a,b" (keep a leading and b trailing characters). A trailing
        // comma, as in "3,", is read the same as "3". Non-numeric parts throw
        // NumberFormatException, and two fields whose names differ only in case make toMap throw
        // IllegalStateException.
        Map<String, Integer[]> fuzzColumnMap = custlistExecuteQueryDTO.getBizCustGrid().getFieldsList().stream().filter(item -> StrUtil.isNotBlank(item.getFuzz()))
                .collect(Collectors.toMap(item -> StringUtils.lowerCase(item.getFieldName()), item -> {
                    String fuzzStr = StrUtil.trim(item.getFuzz());
                    Integer[] fuzzRange = new Integer[3];
                    int commaIndex = fuzzStr.indexOf(',');
                    if (commaIndex != -1 && fuzzStr.charAt(fuzzStr.length() - 1) != ',') {
                        if (commaIndex == 0) {
                            fuzzRange[1] = Integer.valueOf(StrUtil.strip(fuzzStr, ","));
                        } else {
                            fuzzRange[0] = Integer.valueOf(fuzzStr.substring(0, commaIndex));
                            fuzzRange[1] = Integer.valueOf(fuzzStr.substring(commaIndex + 1));
                        }
                    } else {
                        fuzzRange[0] = Integer.valueOf(StrUtil.strip(fuzzStr, ","));
                    }
                    fuzzRange[2] = ObjectUtils.defaultIfNull(fuzzRange[1], 0) - ObjectUtils.defaultIfNull(fuzzRange[0], 0);
                    return fuzzRange;
                }));

        if (fuzzColumnMap.isEmpty()) {
            return;
        }

        // Rows are masked in parallel; each task writes only to its own row's map, through its
        // entries.
        dataList.parallelStream().forEach(data -> {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                Integer[] fuzzRange = fuzzColumnMap.get(StringUtils.lowerCase(entry.getKey()));
                if (ArrayUtils.isNotEmpty(fuzzRange)) {
                    String valueString = Convert.convert(String.class, entry.getValue());

                    // Keeps the prefix and pads to the original length with '*'. With 3,
                    // "13812345678" becomes "138********". A null value becomes an empty string.
                    if (Objects.nonNull(fuzzRange[0]) && Objects.isNull(fuzzRange[1])) {
                        String valuePrefix = StringUtils.substring(valueString, 0, fuzzRange[0]);
                        entry.setValue(StringUtils.rightPad(StringUtils.defaultString(valuePrefix), StringUtils.length(valueString), '*'));
                    } else if (Objects.isNull(fuzzRange[0]) && Objects.nonNull(fuzzRange[1])) {
                        String valueSuffix = StringUtils.substring(valueString, fuzzRange[1]);
                        entry.setValue(StringUtils.leftPad("", fuzzRange[1], '*') + StringUtils.defaultString(valueSuffix));
                    } else {
                        // Both bounds set: with 3 and 4, an 11-character value keeps "138" and the
                        // tail from index 7, giving "138****5678". Exactly four stars are used,
                        // whatever the hidden length.
                        Integer length = StringUtils.length(valueString);
                        Integer startIndex = ObjectUtils.defaultIfNull(fuzzRange[0], length);
                        Integer endIndex = ObjectUtils.defaultIfNull(fuzzRange[1], length);
                        Integer suffixStartIndex = length - endIndex;
                        // Blank values, values no longer than the prefix length, and values no
                        // longer than the suffix length are left unchanged.
                        if (StrUtil.isNotBlank(valueString) && valueString.length() > fuzzRange[0] && suffixStartIndex > 0) {
                            String valuePrefix = StringUtils.substring(valueString, 0, startIndex);
                            String valueSuffix = StringUtils.substring(valueString, suffixStartIndex);
                            entry.setValue(StringUtils.join(valuePrefix, "****", valueSuffix));
                        }
                    }
                }
            }
        });
    }

    /**
     * Collects one lookup per row and per dialog-formatted field with a non-empty value. Lookups
     * are grouped by dialogKey and param, values are deduplicated, and each group is queried
     * through queryDialogData. The results are merged into one map keyed by dialogKey, param and
     * value. For export, cells are read by field name and matched on the configured param. For
     * import, cells are read by header text (fieldDesc), the query is made on labelColumn, and
     * results are keyed by labelField, so a display label maps back to its record.
     */
    private Map<String, Map<String, Object>> loadDialogData(List<Map<String, Object>> list, List<BizCustGridField> exportFieldList, boolean isExport) {
        List<DiaLogFormartVO> diaLogParam = CollUtil.newArrayList();
        ListIterator<Map<String, Object>> iterator = list.listIterator();
        while (iterator.hasNext()) {
            Map<String, Object> data = iterator.next();

            for (BizCustGridField bizCustGridField : exportFieldList) {
                // Import rows are keyed by the Excel header text, and display rows by field name.
                Object value = !isExport ? data.get(bizCustGridField.getFieldDesc()) : data.get(bizCustGridField.getFieldName());
                if (StrUtil.isNotEmpty(bizCustGridField.getFormatType()) && StrUtil.isNotEmpty(bizCustGridField.getFormatConf()) && ObjectUtil.isNotEmpty(value)) {
                    switch (StrUtil.isNotEmpty(bizCustGridField.getFormatType()) ? bizCustGridField.getFormatType() : "") {
                        case "dialog":
                            JsonNode formatConfNode = JsonUtils.toJSONNode(bizCustGridField.getFormatConf());
                            DiaLogFormartVO diaLogFormartVO = JsonUtils.parseObject(formatConfNode, DiaLogFormartVO.class);
                            diaLogFormartVO.setName(bizCustGridField.getName());
                            diaLogFormartVO.setDbVal(Convert.toStr(value));
                            if (!isExport) {
                                // On import the cell holds a label, so the query filters on the
                                // label column and the results are keyed by the label field.
                                diaLogFormartVO.setParam(diaLogFormartVO.getLabelColumn());
                                diaLogFormartVO.setValueField(diaLogFormartVO.getLabelField());
                            }
                            diaLogParam.add(diaLogFormartVO);
                            break;
                    }
                }
            }
        }
        Map<String, Map<String, Object>> diaLogData = MapUtil.newHashMap(list.size());

        // Each group shares one dialog and one filter column, which queryDialogData requires
        // because it reads both from the group's first element.
        Map<String, List<DiaLogFormartVO>> groupMap = diaLogParam.stream().collect(Collectors.groupingBy(e -> e.getDialogKey() + "_" + e.getParam()));
        groupMap.forEach((key, listParam) -> {
            List<DiaLogFormartVO> paramObj = listParam.stream()
                    .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(p -> p.getDbVal()))), ArrayList::new));
            // PageUtils.handle is given the size 50, and queryDialogData is called for each
            // sub-list it passes.
            PageUtils.handle(50, paramObj, s -> {
                diaLogData.putAll(queryDialogData(s));
            });
        });

        return diaLogData;
    }

    /**
     * Turns display rows into export rows keyed by each field's description, which becomes the
     * sheet header. Values are formatted by type: "decimal" rounds and appends a suffix, "dic"
     * maps codes to dictionary names, "date_picker" formats dates, "json" maps stored values to
     * labels, and "dialog" takes the label from the loaded dialog data. Fields with an empty
     * format type, an empty format config or an empty value keep their value.
     */
    private List<Map<String, Object>> formatExportRows(List<Map<String, Object>> list, List<BizCustGridField> exportFieldList,
                                                       Map<String, Map<String, Object>> diaLogData) {
        // Dictionaries loaded during this call, by dictionary code, so each dictionary is fetched
        // once per export.
        Map<String, Map<String, String>> tmpCache = new HashMap<>();
        List<Map<String, Object>> resultData = new ArrayList<>();
        ListIterator<Map<String, Object>> iterator = list.listIterator();
        while (iterator.hasNext()) {
            Map<String, Object> data = iterator.next();

            Map<String, Object> rowMap = MapUtil.newHashMap(true);
            for (BizCustGridField bizCustGridField : exportFieldList) {
                Object value = data.get(bizCustGridField.getFieldName());
                if (StrUtil.isNotEmpty(bizCustGridField.getFormatType()) && StrUtil.isNotEmpty(bizCustGridField.getFormatConf()) && ObjectUtil.isNotEmpty(value)) {
                    JsonNode formatConfNode = JsonUtils
                            .toJSONNode("javascript".equals(bizCustGridField.getFormatType()) ? "" : bizCustGridField.getFormatConf());

                    switch (StrUtil.isNotEmpty(bizCustGridField.getFormatType()) ? bizCustGridField.getFormatType() : "") {
                        case "decimal":
                            // Rounding needs isDecimal to be present and true and decimalValue to
                            // be present; an empty decimalValue rounds to 0 places. For example,
                            // "3.14159" with decimalValue "2" becomes "3.14", and a coinValue text
                            // is then appended.
                            if (formatConfNode.has("isDecimal")) {
                                if (Convert.toBool(JsonUtils.getValueAsString("isDecimal", formatConfNode)) && formatConfNode.has("decimalValue")) {
                                    value = NumberUtil.roundStr(value.toString(),
                                            Convert.toInt(StrUtil.isNotEmpty(JsonUtils.getValueAsString("decimalValue", formatConfNode)) ? JsonUtils.getValueAsString("decimalValue", formatConfNode) : 0));
                                }
                            }
                            if (formatConfNode.has("coinValue")) {
                                value = value + JsonUtils.getValueAsString("coinValue", formatConfNode);
                            }
                            break;
                        case "dic":
                            Map<String, String> dicMap = CustListCacheUtil.getOrLoad(tmpCache, JsonUtils.getValueAsString("code", formatConfNode),
                                    () -> sysDataDictApi.getDictNodeList(JsonUtils.getValueAsString("code", formatConfNode), false).stream()
                                            .collect(Collectors.toMap(DataDictDTO::getCode, DataDictDTO::getName)));
                            // Multi-valued cells hold comma-separated codes; each code is mapped
                            // to its name and the names are rejoined with commas, as "1,2" giving
                            // "A,B" when the dictionary maps 1 to A and 2 to B.
                            value = Arrays.stream(StringUtils.split(Convert.toStr(value), ',')).map(dicMap::get)
                                    .collect(Collectors.joining(new StringBuilder(1).append(',')));
                            break;
                        case "date_picker":
                            String dataFormatConf = JsonUtils.getValueAsString("value", formatConfNode);
                            // With no "value" pattern, the raw value is formatted as yyyy-MM-dd
                            // HH:mm:ss. With a pattern, the value is first converted to a Date.
                            value = StringUtils.isEmpty(dataFormatConf) ? DatePattern.NORM_DATETIME_FORMAT.format(value) : DateUtil.format(Convert.toDate(value), dataFormatConf);
                            break;
                        case "json":
                            // The config is an array of {key, value} objects; export maps a stored
                            // value to its key. For example, [{"key":"Yes","value":"1"}] turns "1"
                            // into "Yes". convertImportValue builds the reverse map.
                            List<Map> jsonList = JsonUtils.parseArray(formatConfNode, Map.class);
                            Map<String, String> paramMap = MapUtil.newHashMap(jsonList.size());
                            jsonList.forEach(e -> paramMap.put(Convert.toStr(e.get("value")), Convert.toStr(e.get("key"))));
                            value = Arrays.stream(StringUtils.split(Convert.toStr(value), ',')).map(paramMap::get)
                                    .collect(Collectors.joining(new StringBuilder(1).append(',')));
                            break;
                        case "dialog":
                            DiaLogFormartVO diaLogFormartVO = JsonUtils.parseObject(formatConfNode, DiaLogFormartVO.class);
                            String formartKey = diaLogFormartVO.getDialogKey() + "_" + diaLogFormartVO.getParam() + "_" + Convert.toStr(value);
                            if (diaLogData.containsKey(formartKey)) {
                                Map<String, Object> formartMap = diaLogData.get(formartKey);
                                if (formartMap.containsKey(diaLogFormartVO.getLabelField())) {
                                    value = formartMap.get(diaLogFormartVO.getLabelField());
                                }
                            }
                            break;
                    }
                }

                // Rows are keyed by description, the same text that importExcel later reads back
                // as headers.
                rowMap.put(bizCustGridField.getFieldDesc(), value);
            }
            resultData.add(rowMap);
        }
        return resultData;
    }

    /**
     * Runs one dialog query for a group of lookups that share one dialogKey and one param; the
     * groups from loadDialogData are never empty. The param column is filtered to the distinct
     * values, with page size 1000. Each returned record is keyed by dialogKey, param and its
     * valueField value. A record whose key is already present is stored under that key plus
     * "_error", which convertImportValue reports as a duplicate. Any exception is logged and
     * whatever was collected is returned, so affected cells keep their raw values.
     */
    private Map<String, Map<String, Object>> queryDialogData(List<DiaLogFormartVO> list) {
        Map<String, Map<String, Object>> resultMap = MapUtil.newHashMap(list.size());
        try {
            QueryParamDTO queryParamDTO = new QueryParamDTO();
            queryParamDTO.setPageSize(1000L);
            Map<String, Object> queryParam = queryParamDTO.getQueryParam();
            // A new QueryParamDTO may carry no parameter map; one is created and attached before
            // the filter is added.
            if (queryParam == null) {
                queryParamDTO.setQueryParam(queryParam = MapUtil.newHashMap());
            }
            String dialogKey = list.get(0).getDialogKey();
            String param = list.get(0).getParam();
            String valueField = list.get(0).getValueField();
            List<String> paramStr = list.stream().map(e -> e.getDbVal()).distinct().collect(Collectors.toList());
            // The filter key is the param name followed by "$VIN", and its value is the
            // comma-joined distinct values.
            queryParam.put(String.format("%s$VIN", param), StrUtil.join(",", paramStr));
            queryParamDTO.setQueryParam(queryParam);
            List<Map<String, Object>> result = bizCustDialogApi.listSimpleData(dialogKey, queryParamDTO);
            result.forEach(e -> {
                String key = dialogKey + "_" + param + "_" + e.get(valueField);
                if (resultMap.containsKey(key)) {
                    resultMap.put(key + "_error", e);
                } else {
                    resultMap.put(key, e);
                }
            });

        } catch (Exception e) {
            logger.error("导出数据自定义对话框格式化失败：" + list.get(0).getDialogKey());
        }
        return resultMap;
    }

    private List<BizCustGridField> getExportFields(BizCustGridVO bizCustGrid) {
        // Only fields with exportAble equal to 1 are used for the display relabelling, the export
        // columns and the import dialog lookups.
        List<BizCustGridField> exportFieldList = bizCustGrid.getFieldsList().stream().filter(item -> NumberUtils.INTEGER_ONE.equals(item.getExportAble()))
                .collect(Collectors.toList());
        Assert.notNull(exportFieldList, () -> new BusinessException(BizChartCodes.EXPORT_FIELD_NOT_DEFINITION));
        return exportFieldList;

    }

    @Override
    public ByteArrayOutputStream exportExcel(SqlViewDTO sqlViewRequest, BizCustGridVO bizCustGrid) {
        List<BizCustGridField> exportFieldList = getExportFields(bizCustGrid);

        // maxExportRows is used when it converts to an integer; otherwise the configured export
        // maximum is used. The value becomes the page size, so the whole export is fetched as one
        // page.
        int totalNum = Convert.toInt(bizCustGrid.getMaxExportRows(), PropertyEnum.EXPORT_EXCL_MAX_NUM.getPropertyValue(Integer.class));
        sqlViewRequest.setPageSize(totalNum);
        List<Map<String, Object>> list = CollUtil.newArrayList();
        // The rows come back already masked and dialog-relabelled by buildViewData.
        SqlViewDataVO sqlViewDataVO = buildViewData(sqlViewRequest);
        if (ObjectUtil.isNotEmpty(sqlViewDataVO.getList()) && CollUtil.isNotEmpty(sqlViewDataVO.getList())) {
            list.addAll(sqlViewDataVO.getList());
        }
        // 判断数据量是不是超过最大导出数量
        Assert.isFalse(sqlViewDataVO.getCount() > totalNum, () -> new BusinessException(BizChartCodes.BEYOND_MAX_EXPORT_ROWS));

        List<Map<String, Object>> resultData = formatExportRows(list, exportFieldList, MapUtil.newHashMap());
        if (resultData.isEmpty()) {
            // No row matched: writeExcel gives null for that, so the workbook holds the header row alone.
            ExcelWriter writer = ExcelUtil.getBigWriter();
            writer.writeHeadRow(exportFieldList.stream().map(BizCustGridField::getFieldDesc).collect(Collectors.toList()));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writer.flush(out);
            writer.close();
            return out;
        }

        // writeExcel writes the map keys of the rows, which here are the field descriptions, as
        // the header.
        return writeExcel(resultData);
    }

    private List<SqlFieldsVO> getEmptyTableFields(BizCustGridVO bizCustGrid) {
        // The "1=2" condition returns no rows, so only column metadata comes back. The grid's SQL
        // text is overwritten with this query on the object passed in, and the column list is read
        // through the grid's own service.
        String sql = "select * from " + bizCustGrid.getTableName() + " WHERE 1=2 ";
        bizCustGrid.setSqlContent(sql);
        return listFields(bizCustGrid);
    }

    /**
     * Sorts each Excel row into importList or errorList. A header that is not a column description
     * of the table is an error. A header matching a grid field description is converted back from
     * display form by convertImportValue. Any other column is only type-checked by validateValue.
     * Returns the table columns whose descriptions are grid fields, which defines the insert
     * columns.
     */
    private List<SqlFieldsVO> parseImportData(BizCustGridVO bizCustGrid, List<Map<String, Object>> readAll, List<Map<String, Object>> errorList,
                                              List<Map<String, Object>> importList) {
        List<SqlFieldsVO> sqlFieldsVOList = getEmptyTableFields(bizCustGrid);

        List<BizCustGridField> exportFieldList = getExportFields(bizCustGrid);
        // Both maps are keyed by description, which is the header text written by export and by
        // exportTemplate; duplicate descriptions make toMap throw IllegalStateException.
        Map<String, SqlFieldsVO> sqlFieldsMap = sqlFieldsVOList.stream().collect(Collectors.toMap(e -> e.getFieldDesc(), field -> field));
        Map<String, BizCustGridFieldVO> fieldListMap = bizCustGrid.getFieldsList().stream().collect(Collectors.toMap(e -> e.getFieldDesc(), field -> field));

        // Dialog lookups for import run only for exportable fields whose description is also a
        // table column, and in import mode, matching on labels.
        Map<String, Map<String, Object>> diaLogData = loadDialogData(readAll,
                exportFieldList.stream().filter(e -> sqlFieldsMap.containsKey(e.getFieldDesc())).collect(Collectors.toList()), false);

        Map<String, Map<String, String>> tmpCache = new HashMap<>(16);
        readAll.forEach(data -> {
            // One message buffer per row, shared by all of its cells; convertImportValue checks it
            // to skip conversions once the row already has an error.
            StringBuffer errorMsg = new StringBuffer();

            data.forEach((key, val) -> {
                if (sqlFieldsMap.containsKey(key)) {
                    if (fieldListMap.containsKey(key)) {
                        BizCustGridFieldVO custGridFieldVO = fieldListMap.get(key);
                        // Replacing the value of an existing key while iterating does not change
                        // the map's structure, so the forEach can continue.
                        data.put(key, convertImportValue(custGridFieldVO, val, key, errorMsg, tmpCache, diaLogData));
                    } else {
                        errorMsg.append(validateValue(sqlFieldsMap.get(key), val, key));
                    }
                } else {
                    errorMsg.append("【" + key + "】数据库不存在此字段，请修改表头信息");
                }
            });

            if (StrUtil.isEmpty(errorMsg)) {
                importList.add(data);
            } else {
                // The error text is added as an extra column, so the returned workbook shows each
                // rejected row with its reason.
                data.put("错误提示", errorMsg);
                errorList.add(data);
            }

        });

        // Keeps the order of the table's column list, so the inserted columns follow the table's
        // order, not the sheet's order.
        return sqlFieldsVOList.stream().filter(e -> fieldListMap.containsKey(e.getFieldDesc())).collect(Collectors.toList());
    }

    /**
     * Returns an error message, or an empty string if the cell passes. The dataType must occur as
     * a substring of one of the literal type lists; a numeric type needs NumberUtil.isNumber to
     * accept the text, and a date type needs the text to parse as yyyy-MM-dd HH:mm:ss.
     */
    private String validateValue(SqlFieldsVO sqlFieldsVO, Object value, String columnKey) {
        StringBuffer errorMsg = new StringBuffer();
        if (StrUtil.contains("int,integer,float,double,decimal", sqlFieldsVO.getDataType())) {
            if (!NumberUtil.isNumber(value.toString())) {
                errorMsg.append("【" + columnKey + "】请输入正确的数字格式数据");
            }
        }
        if (StrUtil.contains("date,datetime,timestamp,time,timestamp", sqlFieldsVO.getDataType())) {
            DateTime time = DateUtil.date();
            try {
                time = DateUtil.parse(value.toString(), "yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {
                errorMsg.append("【" + columnKey + "】日期格式不正确");
            }
            value = StrUtil.isEmpty(errorMsg) ? time : value;
        }
        return errorMsg.toString();
    }

    /**
     * Reverses the export formatting of one cell and appends any problem to the row's message
     * buffer; the value is returned even when an error was recorded. "decimal" strips the
     * coinValue text and must then be numeric, with an empty cell becoming null. "dic" maps
     * dictionary names back to codes. "date_picker" parses with the field's pattern. "json" maps
     * labels back to stored values. "dialog" maps a label to the record's valueField.
     */
    private Object convertImportValue(BizCustGridFieldVO bizCustGridField, Object value, String columnKey, StringBuffer errorMsg, Map<String, Map<String, String>> tmpCache,
                                      Map<String, Map<String, Object>> diaLogData) {
        // The error flag is held in a reference so that the lambdas below can set it.
        AtomicReference<Boolean> isError = new AtomicReference<>(false);
        // A field with no config gets an empty JSON object, so the has() checks below are false.
        JsonNode formatConfNode = StrUtil.isNotEmpty(bizCustGridField.getFormatConf()) ? JsonUtils.toJSONNode(bizCustGridField.getFormatConf())
                : JsonUtils.createObjectNode();
        switch (StrUtil.isNotEmpty(bizCustGridField.getFormatType()) ? bizCustGridField.getFormatType() : "") {
            case "decimal":
                if (ObjectUtil.isNotEmpty(value)) {
                    // The coinValue text is stripped only while the row has no earlier error.
                    if (formatConfNode.has("coinValue") && StrUtil.isEmpty(errorMsg)) {
                        value = value.toString().replace(JsonUtils.getValueAsString("coinValue", formatConfNode), "");
                    }
                    if (!NumberUtil.isNumber(value.toString())) {
                        isError.set(true);
                        errorMsg.append("【" + columnKey + "】请输入正确的数字格式数据");
                    }
                } else {
                    value = null;
                }
                return value;
            case "dic":
                if (ObjectUtil.isNotEmpty(value)) {
                    String dicCode = JsonUtils.getValueAsString("code", formatConfNode);
                    // The map goes from name to code, the reverse of export, so "A,B" becomes
                    // "1,2" when the dictionary maps 1 to A and 2 to B. Names not in the
                    // dictionary are each reported.
                    Map<String, String> dicMap = CustListCacheUtil.getOrLoad(tmpCache, dicCode,
                            () -> sysDataDictApi.getDictNodeList(dicCode, false).stream().collect(Collectors.toMap(DataDictDTO::getName, DataDictDTO::getCode)));

                    List<String> dicValList = new ArrayList<>();
                    Arrays.stream(StringUtils.split(Convert.toStr(value), ',')).forEach(e -> {
                        if (dicMap.containsKey(e)) {
                            dicValList.add(dicMap.get(e));
                        } else {
                            isError.set(true);
                            errorMsg.append("【" + columnKey + "】无法在数据字典[" + dicCode + "] 中 根据[" + e + "] 找到对应的key值 ");
                        }
                    });
                    if (!isError.get()) {
                        // Codes replace the cell only when this cell had no unknown name and no
                        // earlier cell of the row recorded an error.
                        value = StrUtil.isNotEmpty(errorMsg) ? value : StrUtil.join(",", dicValList);
                    }
                }
                return value;
            case "date_picker":
                if (ObjectUtil.isNotEmpty(value)) {
                    String dataFormatConf = JsonUtils.getValueAsString("value", formatConfNode);
                    DateTime time = DateUtil.date();

                    try {
                        // With no pattern, the value is read as export writes it, yyyy-MM-dd HH:mm:ss.
                        time = DateUtil.parse(value.toString(), StringUtils.defaultIfEmpty(dataFormatConf, DatePattern.NORM_DATETIME_PATTERN));
                    } catch (Exception e) {
                        isError.set(true);
                        errorMsg.append("【" + columnKey + "】日期格式不正确");
                    }
                    if (StrUtil.isEmpty(errorMsg)) {
                        // A parsed DateTime replaces the text only when the row has no errors so
                        // far.
                        value = isError.get() ? value : time;
                    }
                }
                return value;
            case "json":
                if (ObjectUtil.isNotEmpty(value)) {
                    List<String> jsonValList = new ArrayList<>();
                    List<Map> jsonList = JsonUtils.parseArray(formatConfNode, Map.class);
                    Map<String, String> paramMap = MapUtil.newHashMap(jsonList.size());
                    // Keys are display labels and values are stored values, the reverse of the
                    // export map.
                    jsonList.forEach(e -> paramMap.put(Convert.toStr(e.get("key")), Convert.toStr(e.get("value"))));
                    Arrays.stream(StringUtils.split(Convert.toStr(value), ',')).forEach(e -> {
                        if (!paramMap.containsKey(e)) {
                            isError.set(true);
                            errorMsg.append("【" + columnKey + "】未从该字段格式化配置中找到[" + e + "] 对应的值");
                        } else {
                            jsonValList.add(paramMap.get(e));
                        }
                    });
                    if (!isError.get()) {
                        value = StrUtil.isNotEmpty(errorMsg) ? value : StrUtil.join(",", jsonValList);
                    }
                }
                return value;
            case "dialog":
                if (ObjectUtil.isNotEmpty(value)) {
                    DiaLogFormartVO diaLogFormartVO = JsonUtils.parseObject(formatConfNode, DiaLogFormartVO.class);
                    // Uses labelColumn in the key because loadDialogData, in import mode, queries
                    // on labelColumn; the cell text is the label shown on export.
                    String formartKey = diaLogFormartVO.getDialogKey() + "_" + diaLogFormartVO.getLabelColumn() + "_" + Convert.toStr(value);
                    if (diaLogData.containsKey(formartKey) && diaLogData.get(formartKey).containsKey(diaLogFormartVO.getLabelField())) {
                        // The matched record must contain labelField, and the cell takes the
                        // record's valueField.
                        value = diaLogData.get(formartKey).get(diaLogFormartVO.getValueField());
                    } else {
                        isError.set(true);
                        errorMsg.append("【" + columnKey + "】未从自定义对话框[" + diaLogFormartVO.getDialogKey() + "]格式化数据中找到参数[" + diaLogFormartVO.getLabelColumn() + "]对应的值["
                                + value + "] ");
                    }
                    // A "_error" entry means the dialog returned more than one record for this
                    // label, so the cell is rejected even when a first match was found.
                    if (diaLogData.containsKey(formartKey + "_error")) {
                        isError.set(true);
                        errorMsg.append("【" + columnKey + "】从自定义对话框[" + diaLogFormartVO.getDialogKey() + "]格式化数据中找到参数["
                                + diaLogFormartVO.getLabelColumn() + "]对应的值[" + value + "] 为多条，数据重复，请检查数据");
                    }
                }
                return value;
            default:
                return value;
        }
    }

    @Override
    public ByteArrayOutputStream importExcel(String code, MultipartFile file) {
        // The grid is loaded by code, then the sheet is read with its first row taken as the keys
        // of every row map.
        BizCustGridVO bizCustGrid = bizCustGridManager.getByCodeInCacheCopy(code);
        try {
            ExcelReader reader = ExcelUtil.getReader(file.getInputStream());
            List<Map<String, Object>> readAll = reader.readAll();
            List<Map<String, Object>> errorList = CollUtil.newArrayList();
            List<Map<String, Object>> importList = CollUtil.newArrayList();

            List<SqlFieldsVO> sqlFieldsVOList = parseImportData(bizCustGrid, readAll, errorList, importList);

            // Valid rows are inserted before the error workbook is built, because failed batches
            // add their rows to errorList.
            saveImportData(sqlFieldsVOList, importList, errorList, bizCustGrid);

            // Returns a workbook of rejected rows, or null when every row was accepted, since
            // writeExcel returns null for an empty list.
            return writeExcel(errorList);
        } catch (IOException e) {
            // Only an IOException from reading the upload is turned into the import error code.
            throw new BusinessException(BizChartCodes.EXCL_IMPORT_ERROR.formatDefaultMessage(e.getMessage()));
        }
    }

    @Override
    public ByteArrayOutputStream exportTemplate(String code) {
        BizCustGridVO bizCustGrid = bizCustGridManager.getByCodeInCacheCopy(code);
        // The template header is the table's column descriptions, not the grid's fields.
        List<SqlFieldsVO> sqlFieldsVOList = getEmptyTableFields(bizCustGrid);

        return writeExcel(buildTitleRows(sqlFieldsVOList, bizCustGrid));
    }

    private List<Map<String, Object>> buildTitleRows(List<SqlFieldsVO> sqlFieldsVOList, BizCustGridVO bizCustGrid) {
        // An ordered map, so the template's columns follow the table's column order.
        Map<String, Object> titleMap = MapUtil.newHashMap(sqlFieldsVOList.size(), true);
        sqlFieldsVOList.forEach(e -> {
            // The primary key column, compared by exact name, is left out; insertBatch then
            // generates its value.
            if (!bizCustGrid.getPkName().equals(e.getName())) {
                titleMap.put(e.getFieldDesc(), "");
            }
        });
        // A single row of empty strings, which gives writeExcel the header keys.
        return CollUtil.newArrayList(titleMap);
    }

    private ByteArrayOutputStream writeExcel(List<Map<String, Object>> resultData) {
        // An empty list yields null, not an empty workbook; exportExcel handles that case by
        // writing the header itself.
        if (CollUtil.isEmpty(resultData)) {
            return null;
        }
        ExcelWriter writer = ExcelUtil.getBigWriter();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The second argument true writes the first row's keys as the header row.
            writer.write(resultData, true);
            return out;
        } catch (Exception e) {
            throw new ApiException(BizChartCodes.CREATE_EXCL_ERROR, e);
        } finally {
            // The finally block runs before the caller receives the stream, so the returned stream
            // already holds the workbook bytes; it also closes the writer when writing fails.
            writer.flush(out);
            writer.close();
        }
    }

    private void saveImportData(List<SqlFieldsVO> sqlFieldsVOList, List<Map<String, Object>> importList, List<Map<String, Object>> errorList, BizCustGridVO bizCustGrid) {
        // Built from the insert columns but not read inside insertBatch.
        Map<String, SqlFieldsVO> sqlFieldsVOMap = sqlFieldsVOList.stream().collect(Collectors.toMap(SqlFieldsVO::getName, field -> field));

        // The batch size comes from configuration, and each batch is inserted separately.
        PageUtils.handle(PropertyEnum.BATCH_INSERT_EXCL_DATA_NUM.getPropertyValue(Integer.class), importList,
                batch -> insertBatch(sqlFieldsVOList, batch, errorList, bizCustGrid, sqlFieldsVOMap));

    }

    /**
     * Inserts one batch in a new transaction (REQUIRES_NEW), so a failed batch is rolled back
     * alone while batches already committed stay. The column list is taken from the first row. For
     * example, for columns id, name and age, described as "ID", "Name" and "Age" with id as the
     * primary key, and a sheet with only Name and Age, the statement is "insert into T
     * (id,name,age)  VALUES (?,?,?)". The parameters are a generated id, then the name, then the
     * age.
     */
    private void insertBatch(List<SqlFieldsVO> sqlFieldsVOList, List<Map<String, Object>> importList, List<Map<String, Object>> errorList, BizCustGridVO bizCustGrid,
                             Map<String, SqlFieldsVO> sqlFieldsVOMap) {
        // An empty batch returns before any transaction is opened.
        if (importList.size() == 0) {
            return;
        }
        DefaultTransactionDefinition def = new DefaultTransactionDefinition();
        def.setPropagationBehavior(DefaultTransactionDefinition.PROPAGATION_REQUIRES_NEW);
        TransactionStatus batchSaveTran = transactionManager.getTransaction(def);

        List<Object[]> paramList = new ArrayList<>();

        StringBuffer sqlStr = new StringBuffer();
        StringBuffer sqlValStr = new StringBuffer();
        sqlValStr.append("(");

        // The column list comes from the first row only, so every row is expected to carry the
        // same keys. If the header lacks the primary key column, a generated id is added as the
        // first column.
        Map<String, Object> firstRow = importList.get(0);
        // The header holds the pk when the pk column's header text is one of the inserted columns.
        boolean hasPk = sqlFieldsVOList.stream().anyMatch(f -> StrUtil.equalsIgnoreCase(f.getName(), bizCustGrid.getPkName()) && firstRow.containsKey(f.getFieldDesc()));
        // The number of inserted table columns present in the header, not counting a generated
        // key.
        long columnCount = sqlFieldsVOList.stream().filter(f -> firstRow.containsKey(f.getFieldDesc())).count();
        sqlStr.append("insert into " + bizCustGrid.getTableName() + " (");

        if (!hasPk)

        {
            sqlStr.append(bizCustGrid.getPkName() + ",");
        }

        if (!hasPk) {
            sqlValStr.append("?");
            sqlValStr.append(",");
        }

        sqlFieldsVOList.forEach(field -> {
            if (firstRow.containsKey(field.getFieldDesc())) {
                sqlStr.append(field.getName());
                sqlStr.append(",");

                sqlValStr.append("?");
                sqlValStr.append(",");
            }

        });

        // Each column and each placeholder was written with a trailing comma; the last one is
        // removed from both.
        sqlStr.deleteCharAt(sqlStr.toString().length() - 1);

        sqlValStr.deleteCharAt(sqlValStr.toString().length() - 1);
        sqlValStr.append(")");

        sqlStr.append(")  VALUES ");
        sqlStr.append(sqlValStr);

        importList.forEach(data -> {
            // One more slot when a key is generated, for the id in position 0.
            int objSize = (int) (hasPk ? columnCount : columnCount + 1);
            Object[] paramObj = new Object[objSize];

            int i = 0;

            if (!hasPk) {
                // A new id per row, placed first to match the primary key column placed first in
                // the column list.
                paramObj[i] = IdGeneratorUtils.nextId();
                i++;
            }

            // Values follow the table's column order, matching the column list built from the
            // first row.
            for (SqlFieldsVO field : sqlFieldsVOList) {
                if (data.containsKey(field.getFieldDesc())) {
                    paramObj[i] = data.get(field.getFieldDesc());
                    i++;
                }
            }

            paramList.add(paramObj);
        });
        try {
            // All rows of the batch are sent as one JDBC batch and committed together.
            jdbcTemplate.batchUpdate(sqlStr.toString(), paramList);
            transactionManager.commit(batchSaveTran);
        } catch (Exception e) {
            // On any failure, every row of the batch is marked with the exception message and
            // returned as an error, since the rollback undoes the whole batch.
            importList.forEach(data -> data.put("错误提示", "本批次插入中有数据插入失败 错误信息:" + e.getMessage()));
            errorList.addAll(importList);
            transactionManager.rollback(batchSaveTran);
        }

    }
}
