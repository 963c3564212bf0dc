/*
 * Maps one row of biz_cust_grid through MyBatis-Plus annotations: identity, data source key, query
 * SQL and configuration text, paging and export settings, and audit columns. Audit, type and
 * extend columns carry FieldFill markers, so a registered fill handler is invoked for them on
 * insert or update. rev_ is the @Version column for optimistic locking. The accessors read and
 * write fields directly with no validation, and pkVal exposes id as the primary key.
 */
package com.vellalin.biz.chart.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.Version;
import com.vellalin.base.common.valuemap.AbValueMap;
import com.vellalin.base.common.valuemap.AbValueMapType;
import com.vellalin.base.entity.AbModel;

import java.io.Serializable;
import java.util.Date;

/**
 * 自定义列表 实体
 */
@TableName("biz_cust_grid")
public class BizCustGrid extends AbModel<BizCustGrid> {

    /**
     * IdType.ASSIGN_ID makes MyBatis-Plus generate the id on insert when the field is empty, using
     * the configured identifier generator; the column is id_.
     */
    @TableId(type = IdType.ASSIGN_ID, value = "id_")
    private String id;

    /**
     * 自定义列表名称
     */
    @TableField("name_")
    private String name;

    /**
     * 自定义列表编码
     */
    @TableField("code_")
    private String code;

    /**
     * 自定义列表类型
     */
    @TableField("grid_type_")
    private String gridType;

    /**
     * 设计器类型
     */
    @TableField("design_type_")
    private String designType;

    /**
     * 数据源分组编码code
     */
    @TableField("group_code_")
    private String groupCode;

    /**
     * 数据源
     */
    @TableField("ds_key_")
    @AbValueMap(
            type = AbValueMapType.SYS_DATA_SOURCE,
            attrMap = {@AbValueMap.AttrMap(originName = "name", targetName = "dsName"),
                    @AbValueMap.AttrMap(originName = "dbType", targetName = "dsType")}
    )
    private String dsKey;


    /**
     * 初始化查询
     */
    @TableField("init_query_")
    private Integer initQuery;


    /**
     * 状态
     */
    @TableField("status_")
    private Integer status;

    /**
     * 固定查询工具条
     */
    @TableField("fix_tool")
    private Integer fixTool;

    /**
     * 分页大小
     */
    @TableField("page_size_")
    private Integer pageSize;

    /**
     * SQL内容
     */
    @TableField("sql_content_")
    private String sqlContent;

    /**
     * 条件设置
     */
    @TableField("conditions_")
    private String conditions;

    /**
     * SQL 表名列表
     */
    @TableField("sql_table_list_")
    private String sqlTableList;

    /**
     * 按钮
     */
    @TableField("buttons_")
    private String buttons;

    /**
     * 选择类型
     */
    @TableField("choose_type_")
    private Integer chooseType;

    /**
     * 显示行数
     */
    @TableField("show_rows_num_")
    private Integer showRowsNum;

    /**
     * 表名
     */
    @TableField("table_name_")
    private String tableName;

    /**
     * 主键名
     */
    @TableField("pk_name_")
    private String pkName;

    /**
     * 树形列表配置
     */
    @TableField("left_tree_")
    private String leftTree;

    /**
     * 移动APP自定义列表展示配置
     */
    @TableField("app_conf_")
    private String appConf;

    /**
     * 关联ID
     */
    @TableField("related_id_")
    private String relatedId;

    /**
     * 最大导出行数
     */
    @TableField("max_export_rows_")
    private Integer maxExportRows;

    /**
     * 关联名称
     */
    @TableField("related_name_")
    private String relatedName;


    /**
     * 创建时间
     */
    @TableField(value = "create_time_", fill = FieldFill.INSERT)
    private Date createTime;

    /**
     * 创建人
     */
    @TableField(value = "create_by_", fill = FieldFill.INSERT)
    private String createBy;

    /**
     * 创建机构
     */
    @TableField(value = "create_org_id_", fill = FieldFill.INSERT)
    private String createOrgId;

    /**
     * 更新时间
     */
    @TableField(value = "update_time_", fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;

    /**
     * 更新人
     */
    @TableField(value = "update_by_", fill = FieldFill.INSERT_UPDATE)
    @AbValueMap(
            type = AbValueMapType.USER,
            attrMap = {@AbValueMap.AttrMap(originName = "fullName", targetName = "operator")}
    )
    private String updateBy;

    /**
     * 乐观锁
     */
    @TableField(value = "rev_", fill = FieldFill.INSERT)
    @Version
    private Integer rev;

    /**
     * 是否移动APP可用
     */
    @TableField("enable_app_")
    private Integer enableApp;

    /**
     * 分类编码
     */
    @TableField(value = "type_code_", fill = FieldFill.INSERT_UPDATE)
    private String typeCode;


    /**
     * extend_conf_ is marked INSERT_UPDATE, so the fill handler is invoked for it on both insert
     * and update, like update_time_.
     */
    @TableField(value = "extend_conf_", fill = FieldFill.INSERT_UPDATE)
    private String extendConf;

    /**
     * The configuration columns, such as extendConf, conditions, buttons, leftTree and appConf,
     * are stored and returned as raw text; this class does no parsing.
     */
    public String getExtendConf() {
        return extendConf;
    }
    public void setExtendConf(String extendConf) {
        this.extendConf = extendConf;
    }
    public String getTypeCode() {
        return typeCode;
    }
    /**
     * type_code_ is also marked INSERT_UPDATE, so the fill handler is consulted for it on every
     * insert and update.
     */
    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGridType() {
        return gridType;
    }

    public void setGridType(String gridType) {
        this.gridType = gridType;
    }

    public String getDesignType() {
        return designType;
    }

    public void setDesignType(String designType) {
        this.designType = designType;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    /**
     * dsKey carries an AbValueMap of type SYS_DATA_SOURCE that maps name to dsName and dbType to
     * dsType; this class declares neither dsName nor dsType.
     */
    public String getDsKey() {
        return dsKey;
    }

    public void setDsKey(String dsKey) {
        this.dsKey = dsKey;
    }

    /**
     * The Integer flags and sizes here, such as initQuery, status and pageSize, read as null when
     * unset. Unboxing one into an int throws NullPointerException, so compare with equals or check
     * for null first.
     */
    public Integer getInitQuery() {
        return initQuery;
    }

    public void setInitQuery(Integer initQuery) {
        this.initQuery = initQuery;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Maps to the column fix_tool, the only column in this class without a trailing underscore, so
     * hand-written SQL must not add one.
     */
    public Integer getFixTool() {
        return fixTool;
    }

    public void setFixTool(Integer fixTool) {
        this.fixTool = fixTool;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getSqlContent() {
        return sqlContent;
    }

    public void setSqlContent(String sqlContent) {
        this.sqlContent = sqlContent;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getSqlTableList() {
        return sqlTableList;
    }

    public void setSqlTableList(String sqlTableList) {
        this.sqlTableList = sqlTableList;
    }

    public String getButtons() {
        return buttons;
    }

    public void setButtons(String buttons) {
        this.buttons = buttons;
    }

    public Integer getChooseType() {
        return chooseType;
    }

    public void setChooseType(Integer chooseType) {
        this.chooseType = chooseType;
    }

    public Integer getShowRowsNum() {
        return showRowsNum;
    }

    public void setShowRowsNum(Integer showRowsNum) {
        this.showRowsNum = showRowsNum;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public String getLeftTree() {
        return leftTree;
    }

    public void setLeftTree(String leftTree) {
        this.leftTree = leftTree;
    }

    public String getAppConf() {
        return appConf;
    }

    public void setAppConf(String appConf) {
        this.appConf = appConf;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    /**
     * maxExportRows is a nullable Integer like the flags, and this class applies no range or
     * default to it.
     */
    public Integer getMaxExportRows() {
        return maxExportRows;
    }

    public void setMaxExportRows(Integer maxExportRows) {
        this.maxExportRows = maxExportRows;
    }

    public String getRelatedName() {
        return relatedName;
    }

    public void setRelatedName(String relatedName) {
        this.relatedName = relatedName;
    }

    /**
     * create_time_, create_by_ and create_org_id_ are marked FieldFill.INSERT, so the fill handler
     * is invoked for them on insert only.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateOrgId() {
        return createOrgId;
    }

    public void setCreateOrgId(String createOrgId) {
        this.createOrgId = createOrgId;
    }

    /**
     * update_time_ is marked INSERT_UPDATE, so the fill handler is invoked for it on every insert
     * and update.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * updateBy carries an AbValueMap of type USER that maps fullName to operator; this class has
     * no operator field.
     */
    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    /**
     * This overrides an AbModel accessor, so a call through an AbModel reference returns this
     * field. With MyBatis-Plus's optimistic-lock interceptor registered, an update of a row read
     * at rev 3 adds WHERE rev_ = 3 and writes 4, and it affects zero rows if another update got
     * there first.
     */
    @Override
    public Integer getRev() {
        return rev;
    }

    /**
     * The value set here is the version the update checks against. Setting a stale number makes
     * the versioned update match no row.
     */
    @Override
    public void setRev(Integer rev) {
        this.rev = rev;
    }

    public Integer getEnableApp() {
        return enableApp;
    }

    public void setEnableApp(Integer enableApp) {
        this.enableApp = enableApp;
    }

    /**
     * Returns id as the key value, which is null until it is set or generated on insert.
     */
    @Override
    public Serializable pkVal() {
        return this.id;
    }
}
