/*
 * Maps one row of biz_cust_grid_field through MyBatis-Plus, describing a single column of a grid:
 * its field and table names, display settings such as alignment, width, hidden and unit, ordering,
 * format and link configuration, and sort, export and fuzzy-search flags. Unlike BizCustGrid, it
 * has no @Version or FieldFill columns, so updates check no version and no fill handler supplies
 * values. The accessors read and write fields directly, and pkVal exposes id.
 */
package com.vellalin.biz.chart.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.vellalin.base.entity.AbModel;

import java.io.Serializable;

/**
 * 自定义列表列字段设置 实体
 */
@TableName("biz_cust_grid_field")
public class BizCustGridField extends AbModel<BizCustGridField> {


    /**
     * IdType.ASSIGN_ID makes MyBatis-Plus generate the id on insert when it is empty; the column
     * is id_.
     */
    @TableId(type = IdType.ASSIGN_ID, value = "id_")
    private String id;

    /**
     * 自定义列表ID
     */
    @TableField("grid_id_")
    private String gridId;



    /**
     * 名称
     */
    @TableField("name_")
    private String name;

    /**
     * 列字段
     */
    @TableField("field_name_")
    private String fieldName;

    /**
     * 字段描述
     */
    @TableField("field_desc_")
    private String fieldDesc;


    /**
     * 表名
     */
    @TableField("table_name_")
    private String tableName;

    /**
     * 表别名
     */
    @TableField("table_alias_")
    private String tableAlias;

    /**
     * 对齐方式
     */
    @TableField("align_")
    private String align;

    /**
     * 是否隐藏
     */
    @TableField("hidden_")
    private Integer hidden;

    /**
     * 列字段单位
     */
    @TableField("unit_")
    private String unit;

    /**
     * 列宽度
     */
    @TableField("width_")
    private String width;

    /**
     * 序号
     */
    @TableField("sn_")
    private Integer sn;

    /**
     * 格式化类型
     */
    @TableField("format_type_")
    private String formatType;

    /**
     * 格式配置
     */
    @TableField("format_conf_")
    private String formatConf;

    /**
     * 数据类型
     */
    @TableField("data_type_")
    private String dataType;
    /**
     * 自定义样式
     */
    @TableField("css_conf_")
    private String cssConf;

    /**
     * 字段链接配置
     */
    @TableField("href_conf_")
    private String hrefConf;

    /**
     * 其它配置
     */
    @TableField("addition_conf_")
    private String additionConf;

    /**
     * 是否可排序
     */
    @TableField("sort_able_")
    private Integer sortAble;


    /**
     * 是否可导出
     */
    @TableField("export_able_")
    private Integer exportAble;
    /**
     * 模糊查询
     */
    @TableField("fuzz_")
    private String fuzz;

    /**
     * additionConf, formatConf, cssConf and hrefConf are kept as raw text; this class never parses
     * or checks them.
     */
    public String getAdditionConf() {
        return additionConf;
    }
    public void setAdditionConf(String additionConf) {
        this.additionConf = additionConf;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * gridId is a plain String column, grid_id_. This class declares no relation, so nothing here
     * checks that a matching biz_cust_grid row exists.
     */
    public String getGridId() {
        return gridId;
    }

    public void setGridId(String gridId) {
        this.gridId = gridId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldDesc() {
        return fieldDesc;
    }

    public void setFieldDesc(String fieldDesc) {
        this.fieldDesc = fieldDesc;
    }

    /**
     * tableName and tableAlias are separate columns, so setting one leaves the other unchanged.
     */
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    /**
     * hidden is a nullable Integer, so unboxing an unset value throws NullPointerException;
     * compare with equals.
     */
    public Integer getHidden() {
        return hidden;
    }

    public void setHidden(Integer hidden) {
        this.hidden = hidden;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * width_ is held as text rather than a number, so no unit or range is applied here.
     */
    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * sn is a nullable Integer; an ascending sort that unboxes it throws on null, so null values
     * need handling before comparing.
     */
    public Integer getSn() {
        return sn;
    }

    public void setSn(Integer sn) {
        this.sn = sn;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getFormatConf() {
        return formatConf;
    }

    public void setFormatConf(String formatConf) {
        this.formatConf = formatConf;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getCssConf() {
        return cssConf;
    }

    public void setCssConf(String cssConf) {
        this.cssConf = cssConf;
    }

    public String getHrefConf() {
        return hrefConf;
    }

    public void setHrefConf(String hrefConf) {
        this.hrefConf = hrefConf;
    }

    /**
     * sortAble and exportAble are nullable Integer flags, and a null equals neither 1 nor 2.
     */
    public Integer getSortAble() {
        return sortAble;
    }

    public void setSortAble(Integer sortAble) {
        this.sortAble = sortAble;
    }

    public Integer getExportAble() {
        return exportAble;
    }

    public void setExportAble(Integer exportAble) {
        this.exportAble = exportAble;
    }

    /**
     * fuzz is a String, unlike the Integer flags, so comparing it with an int or Integer code
     * never matches.
     */
    public String getFuzz() {
        return fuzz;
    }

    public void setFuzz(String fuzz) {
        this.fuzz = fuzz;
    }


    /**
     * Returns id as the key value, which is null until it is set or generated on insert.
     */
    @Override
    public Serializable pkVal() {
        return this.id;
    }
}
