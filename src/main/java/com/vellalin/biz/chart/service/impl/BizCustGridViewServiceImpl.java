/*
 * Serves custom grid definitions, looked up by code through BizCustGridManager, to the view layer.
 * getGridByCode returns a grid with its SQL, audit fields, table, data source key and button data
 * changes removed. buildSqlView turns a view request into count, page and sum SQL. updateByButton
 * runs an event button's configured data change as one parameterized UPDATE over the given row
 * ids. Column names in that statement are checked against table metadata from DbOperator, and
 * values are bound through JdbcTemplate.
 */
package com.vellalin.biz.chart.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.freemark.IFreemarkerEngine;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.biz.chart.sql.CountSqlUtil;
import com.vellalin.biz.chart.sql.SqlBuildUtils;
import com.vellalin.biz.chart.constant.BizChartCodes;
import com.vellalin.biz.chart.entity.BizCustGridField;
import com.vellalin.biz.chart.entity.vo.BizCustGridFieldVO;
import com.vellalin.biz.chart.entity.vo.BizCustGridVO;
import com.vellalin.biz.chart.entity.vo.SqlButtonVO;
import com.vellalin.biz.chart.entity.vo.SqlConstructVO;
import com.vellalin.biz.chart.entity.vo.SqlViewVO;
import com.vellalin.biz.chart.enums.BtnClickTypeEnum;
import com.vellalin.biz.chart.manager.BizCustGridManager;
import com.vellalin.biz.chart.service.dto.SqlViewDTO;
import com.vellalin.biz.chart.service.BizCustGridViewService;
import com.vellalin.jdbc.api.DbOperator;
import com.vellalin.jdbc.api.enums.ColumnType;
import com.vellalin.jdbc.api.model.TableColumn;
import com.vellalin.jdbc.api.model.TableInfo;
import com.vellalin.sys.api.SysDataDictApi;
import com.vellalin.sys.api.dto.DataDictDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("bizCustGridViewService")
public class BizCustGridViewServiceImpl implements BizCustGridViewService {

    @Autowired
    private SysDataDictApi dataDictApi;

    @Autowired
    BizCustGridManager bizCustGridManager;

    @Autowired
    private IFreemarkerEngine freemarkerEngine;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DbOperator dbOperator;

    /**
     * A grid whose status is 0 is rejected with CUST_GRID_IS_FORBIDDEN. Otherwise the definition
     * SQL, creator and updater data, table name and data source key are nulled before the object
     * is returned.
     */
    @Override
    public BizCustGridVO getGridByCode(String code) {
        BizCustGridVO bizCustGridVO = bizCustGridManager.getByCodeInCacheCopy(code);
        Assert.isFalse(NumberUtil.equals(0L, bizCustGridVO.getStatus().intValue()), () -> new BusinessMessage(BizChartCodes.CUST_GRID_IS_FORBIDDEN));
        // 隐藏定义sql
        bizCustGridVO.setSqlContent(null);
        bizCustGridVO.setCreateBy(null);
        bizCustGridVO.setCreateTime(null);
        bizCustGridVO.setCreateBy(null);
        bizCustGridVO.setUpdateBy(null);
        bizCustGridVO.setUpdateTime(null);
        bizCustGridVO.setUpdateBy(null);
        bizCustGridVO.setTableName(null);
        bizCustGridVO.setDsKey(null);
        // 隐藏数据变更sql
        String buttons = bizCustGridVO.getButtons();
        // Buttons are stored as a JSON string. Each button is parsed, its dataChange is cleared
        // and the list is serialized again, so the returned JSON carries no data change
        // statements.
        if (StrUtil.isNotEmpty(buttons)) {
            List<SqlButtonVO> buttonList = JsonUtils.parseArray(bizCustGridVO.getButtons(), SqlButtonVO.class);
            for (SqlButtonVO sqlButtonVO : buttonList) {
                sqlButtonVO.setDataChange(null);
            }
            bizCustGridVO.setButtons(JsonUtils.toJSONString(buttonList));
        }

        return bizCustGridVO;
    }
    /**
     * Builds a code-to-name map per dictionary key in dicMap, but only for the dic, dic_radio and
     * dic_checkbox format types. A key already present is not fetched again. The map is put before
     * it is filled, so an empty dictionary still leaves an empty entry that stops a repeat API
     * call.
     */
    private void fillDicMap( Map<String, Object> dicMap, String formatType, String formatConf) {
        // 字典类型组装
        if (CollUtil.newArrayList("dic", "dic_radio", "dic_checkbox").contains(formatType) && !dicMap.containsKey(formatConf)) {
            List<DataDictDTO> dictNodeList = dataDictApi.getDictNodeList(formatConf, false);
            Map<String, String> dicJo = MapUtil.newHashMap();
            dicMap.put(formatConf, dicJo);
            if (!CollectionUtils.isEmpty(dictNodeList)) {
                for (DataDictDTO dic : dictNodeList) {
                    dicJo.put(dic.getCode(), dic.getName());
                }
            }
        }
    }

    /**
     * The base SQL comes from the grid definition and the request via SqlBuildUtils. User
     * variables are replaced first, and the result is then parsed as a FreeMarker template with
     * the construct's params map. That final SQL feeds the count, page and sum builders.
     */
    @Override
    public SqlViewVO buildSqlView(SqlViewDTO sqlViewDTO) {
        BizCustGridVO viewVo = bizCustGridManager.getByCodeInCacheCopy(sqlViewDTO.getCode());
        List<BizCustGridFieldVO> fieldList = viewVo.getFieldsList();


        SqlConstructVO sqlConstructVO = SqlBuildUtils.buildSqlConstructFromView(viewVo, sqlViewDTO);
        Map<String, Object> paramsMap = sqlConstructVO.getParamsMap();
        SqlViewVO sqlViewVO = SqlBuildUtils.buildSqlViewColumns(fieldList);
        String realSqlColumn = sqlViewVO.getRealSqlColumn();
        String sumSqlColumn = sqlViewVO.getSumSqlColumn();

        String sql = sqlConstructVO.getSql();
        //替换用户变量
        sql = SqlBuildUtils.replaceUserVariables(sql);
        // 解析FreeMarker模板
        sql =  freemarkerEngine.parseByString(sql, paramsMap);

        String queryCountSql = CountSqlUtil.buildCountSql(sql);
        // With the default paging, the page SQL is built for page 1 with 10 rows.
        String queryDataSql = SqlBuildUtils.buildPageSql(realSqlColumn, sql, Math.toIntExact(sqlViewDTO.getCurrentPage()), Math.toIntExact(sqlViewDTO.getPageSize()));
        String querySumSql = SqlBuildUtils.buildSumSql(sumSqlColumn, realSqlColumn, sql);
        sqlViewVO.setFieldList(fieldList);
        sqlViewVO.setQueryCountSql(queryCountSql);
        sqlViewVO.setQueryDataSql(queryDataSql);
        sqlViewVO.setQuerySumSql(querySumSql);
        // The returned view carries the data source key, grid name, resolved search data and
        // params map alongside the three SQL texts.
        sqlViewVO.setDsKey(viewVo.getDsKey());
        sqlViewVO.setSqlName(viewVo.getName());
        sqlViewVO.setQueryData(sqlConstructVO.getQueryData());
        sqlViewVO.setParamsMap(paramsMap);
        return sqlViewVO;
    }

    /**
     * Resolves a dotted key at most two levels deep. For "a.b" it returns map[a][b] when map[a] is
     * a Map holding b, else map[a] if present, else the empty string. For a key without a dot,
     * such as dataChangeRelField, it returns the value stored under that key when that value is
     * not a Map.
     */
    public Object getNestedValue(Map map, String keys) {
        List<String> keyList = StrUtil.split(keys, ".");
        if (map.containsKey(keyList.get(0)) && (map.get(keyList.get(0)) instanceof Map)) {
            Map mapSon = (Map) map.get(keyList.get(0));
            if (mapSon.containsKey(keyList.get(1))) {
                return mapSon.get(keyList.get(1));
            }
        }
        if (map.containsKey(keyList.get(0))) {
            return map.get(keyList.get(0));
        }

        return "";
    }
    /**
     * Code, alias and ids must be non-null, and the grid must define buttons. The chosen button's
     * hrefSetting supplies the SET items, the target table and the column matched against ids. The
     * result is true when the updated row count reaches NumberPool.BOOLEAN_TRUE.
     */
    @Override
    public Boolean updateByButton( String code, String buttonAlias, String ids) {
        Assert.notNull(code, () -> new BusinessException(BizChartCodes.CODE_IS_NULL));
        Assert.notNull(buttonAlias, () -> new BusinessException(BizChartCodes.BUTTON_CODE_IS_NULL));
        Assert.notNull(ids, () -> new BusinessException(BizChartCodes.PARAM_IS_EMPTY.formatDefaultMessage("id")));

        BizCustGridVO vo = bizCustGridManager.getByCodeInCacheCopy(code);

        // 检索按钮数据
        String buttons = vo.getButtons();
        Assert.notNull(buttons, () -> new BusinessException(BizChartCodes.BUTTON_CODE_IS_NOT_EXISTENT.formatDefaultMessage(code, buttonAlias)));
        List<SqlButtonVO> buttonList = JsonUtils.parseArray(buttons, SqlButtonVO.class);
        SqlButtonVO btnButtonVO = null;
        Map expand = MapUtil.newHashMap();
        // The first button whose alias matches and whose openType equals the event button type is
        // chosen. expand then holds that button's hrefSetting. If no button qualifies, the
        // assertion below fails with BUTTON_CODE_IS_NOT_EXISTENT.
        for (SqlButtonVO sqlButtonVO : buttonList) {
            if (!StrUtil.equals(sqlButtonVO.getAlias(), buttonAlias)) {
                continue;
            }
            expand = sqlButtonVO.getHrefSetting(); // 获取hrefSetting值
            String openType = expand.get("openType").toString();
            if (StrUtil.equals(openType, BtnClickTypeEnum.EVENTBTN.getType())) {
                btnButtonVO = sqlButtonVO;
                break;
            }
        }
        Assert.notNull(btnButtonVO, () -> new BusinessException(BizChartCodes.BUTTON_CODE_IS_NOT_EXISTENT.formatDefaultMessage(code, buttonAlias)));
        // dataChange must exist in hrefSetting; it is a semicolon-separated list of column=value
        // items.
        String dataChangeStr = MapUtil.getStr(expand, "dataChange");
        Assert.notNull(dataChangeStr, () -> new BusinessException(BizChartCodes.BUTTON_VALUE_IS_NOT_EXISTENT.formatDefaultMessage(code, buttonAlias)));

        //触发按钮后修改数据
        String dataChangeRelTable = MapUtil.getStr(expand, "dataChangeRelTable");
        // Without a configured dataChangeRelTable, the grid's own table is updated.
        if (StrUtil.isEmpty(dataChangeRelTable)) {
            dataChangeRelTable = vo.getTableName();
        }
        String dsKey = StringUtils.defaultIfEmpty(MapUtil.getStr(expand, "dataChangeRelTableDsKey"), vo.getDsKey());
        TableInfo table = dbOperator.getTable(dataChangeRelTable);

        String dataChangeRelField = MapUtil.getStr(expand, "dataChangeRelField");
        TableColumn whereColumn = null;
        // The relation field is matched case-insensitively against the grid's fields to get the
        // stored field name, then exactly against the table's columns. If no field is configured
        // or nothing matches, the method fails with BUTTON_RELATED_TABLE_IS_NULL, naming the
        // button, the table and the configured field.
        if (StringUtils.isNotEmpty(dataChangeRelField)) {
            String columnName =  vo.getFieldsList().stream().filter(item->item.getName().equalsIgnoreCase(dataChangeRelField)).findFirst().map(BizCustGridField::getName).orElse(null);
            whereColumn = table.getColumns().stream().filter(e -> e.getName().equals(columnName)).findFirst().orElse(null);
        }
        if (whereColumn == null) {
            throw new BusinessMessage(BizChartCodes.BUTTON_RELATED_TABLE_IS_NULL.formatDefaultMessage(btnButtonVO.getName(), table.getName(), getNestedValue(expand, "dataChangeRelField").toString()));
        }
        // The statement takes the form UPDATE table SET col= ?, ... WHERE rel IN (?, ...), with
        // every value bound as a parameter. Each SET column must exist in the table metadata, or
        // BUTTON_TABLE_IS_NULL is thrown.
        StringBuilder updateSqlBuilder = new StringBuilder("UPDATE ").append(table.getName()).append(" SET");

        String[] updateItems = expand.get("dataChange").toString().split("\\;");

        List<Object> paramObjectList = new ArrayList<>(updateItems.length);

        // Example: dataChange "status='1';flag=2" gives SET status= ?, flag= ?. The name is
        // trimmed only for the metadata lookup. Surrounding single quotes are stripped, so '1'
        // becomes 1. User variables are replaced, and each value is converted to its column's
        // type.
        for (String updateItem : updateItems) {
            String[] itemNameValueArray = updateItem.split("\\=");
            List<TableColumn> columnList = table.getColumns().stream().filter(e -> e.getName().equals(StringUtils.trim(itemNameValueArray[0]))).collect(Collectors.toList());
            if (CollUtil.isEmpty(columnList)) {
                throw new BusinessMessage(BizChartCodes.BUTTON_TABLE_IS_NULL.formatDefaultMessage(btnButtonVO.getName(), table.getName(), itemNameValueArray[0]));
            }
            TableColumn column = columnList.get(0);
            updateSqlBuilder.append(" ").append(itemNameValueArray[0]).append("= ?").append(",");
            String value = itemNameValueArray[1];
            if ((value.startsWith(String.valueOf('\'')) && value.endsWith(String.valueOf('\'')))) {
                value = value.substring(1, value.length() - 1);
            }
            if ((value.startsWith("&quot;") && value.endsWith("&quot;"))) {
                if (value.length() >= 2 * "&quot;".length()) {
                    value = value.substring("&quot;".length(), value.length() - "&quot;".length());
                } else {
                    value = value.substring(1, value.length() - 1);
                }
            }
            paramObjectList.add(convertValue(column, SqlBuildUtils.replaceUserVariables(value)));
        }

        // Drops the comma after the last SET item.
        updateSqlBuilder.deleteCharAt(updateSqlBuilder.length() - 1);
        updateSqlBuilder.append(" WHERE ").append(whereColumn.getName()).append(" IN (");

        // Each comma-separated id adds one placeholder, converted to the relation column's type;
        // ids "3,5" give IN (?, ?).
        for (String id : ids.split("\\,")) {
            updateSqlBuilder.append("?").append(", ");
            paramObjectList.add(convertValue(whereColumn, id));
        }

        // Removes the final ", " before the IN list is closed.
        updateSqlBuilder.delete((updateSqlBuilder.length() - 2), updateSqlBuilder.length());
        updateSqlBuilder.append(")");
        int num = jdbcTemplate.update(updateSqlBuilder.toString(), paramObjectList.toArray(ArrayUtils.EMPTY_OBJECT_ARRAY));
        return num >= NumberPool.BOOLEAN_TRUE;
    }

    /**
     * NUMBER columns yield a Long when the text parses as a long, otherwise Double.valueOf, which
     * throws NumberFormatException on non-numeric text; for example "42" gives 42L and "4.5" gives
     * 4.5. DATE columns go through Hutool's DateUtil.parse. Any other type stays a String.
     */
    private Object convertValue(TableColumn column, String value) {
        if (ColumnType.NUMBER.equalsWithKey(column.getType())) {
            if (NumberUtil.isLong(value)) {
                return Long.valueOf(value);
            }
            return Double.valueOf(value);
        } else if (ColumnType.DATE.equalsWithKey(column.getType())) {
            return DateUtil.parse(value);
        }
        return value;
    }

}
