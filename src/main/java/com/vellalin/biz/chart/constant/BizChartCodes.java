/*
 * Defines the chart module's error codes. Each constant pairs a code string with a Chinese message
 * template, and the IBaseCode getters return that pair.
 */
package com.vellalin.biz.chart.constant;

import com.vellalin.base.common.codes.IBaseCode;

/**
 * @description: 业务图表错误码
 */
public enum BizChartCodes implements IBaseCode {

    /**
     * Messages containing {} have positional slots, and the number of slots differs by constant.
     * This one has one, BUTTON_CODE_IS_NOT_EXISTENT has two, BUTTON_RELATED_TABLE_IS_NULL has
     * three and CODE_IS_NULL has none.
     */
    VIEWCHART_NO_FOUND("ViewChartNoFound", "自定义图表不存在,code:{}"),
    CODE_IS_EXIST("CodeIsExist", "编码已存在 code:{}"),
    CODE_IS_NULL("CodeIsNull", "编码不能为空"),
    BUTTON_CODE_IS_REPETITION("ButtonCodeIsRepetition", "自定义按钮别名重复"),
    CUSTGRID_NO_FOUND("CustGridNoFound", "自定义列表不存在,code:{}"),
    CUST_GRID_IS_FORBIDDEN("CustGridIsForbidden", "自定义列表已被禁用"),
    SQLSTR_ERROR("SqlstrError", "该脚本不是SQL查询语句"),
    SQL_EXECUTE_ERROR("SqlExecuteError", "SQL执行异常"),
    SQL_RESOLVER_ERROR("SqlResolverError", "SQL解析异常"),
    SQL_COLUMN_ERROR("SqlColumnError", "SQL字段不匹配:{}"),
    /**
     * From here the code strings begin in lower case, and from EXPORT_FIELD_NOT_DEFINITION they
     * switch to snake_case, so any match on a code string has to use the exact spelling.
     */
    PARAM_IS_EMPTY("paramIsEmpty", "{} 参数不能为空"),
    PARAM_IS_ERROR("paramIsError", "传入过滤查询参数无法转换，请检查配置OR参数条件"),
    BUTTON_CODE_IS_NULL("buttonCodeIsNull", "按钮别名不能为空"),
    BUTTON_CODE_IS_NOT_EXISTENT("buttonCodeIsNotExistent", "自定义按钮不存在,code:{},btnAlias:{}"),
    BUTTON_VALUE_IS_NOT_EXISTENT("buttonValueIsNotExistent", "自定义按钮数值变化字段为空,code:{},btnAlias:{}"),
    BUTTON_RELATED_TABLE_IS_NULL("buttonRelatedTableIsNull","自定义按钮 {}关联表 {}字段 {}不存在"),
    BUTTON_TABLE_IS_NULL("buttonTableIsNull","自定义按钮{}数值变化表{}字段{}不存在"),
    TABLE_NAME_NOT_FOUND("tableNameNotFound", "表名或视图名不存在"),
    EXPORT_FIELD_NOT_DEFINITION("export_field_not_definition", "未定义导出字段"),
    CREATE_EXCL_ERROR("create_excl_error", "生成excl异常"),
    BEYOND_MAX_EXPORT_ROWS("beyond_max_export_rows", "导出excl数据总量超出自定义列表设置,请增加筛选条件或修改自定义列表最大导出量设置【EXPORT_EXCL_MAX_NUM】"),
    EXCL_IMPORT_ERROR("excl_import_error", "excl导入失败：{}");

    private final String code;
    private final String message;

    /**
     * Enum constructors are implicitly private and both fields are final, so each constant's code
     * and message are fixed here for the run.
     */
    BizChartCodes(String code, String message) {
        this.code = code;
        this.message = message;
    }


    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
