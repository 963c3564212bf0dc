/*
 * Holds one custom dialog row for MyBatis-Plus, with each JSON text column paired to a typed
 * property that is not mapped. Setting a text property parses it into the typed one, and setting a
 * typed property serializes it into the text one. The text accessors are hidden from Jackson, so
 * API bodies carry only the typed lists and tree settings, while the mapper reads and writes the
 * text columns.
 */
package com.vellalin.biz.view.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.entity.AbModel;
import com.vellalin.biz.api.custdialog.BizCustDialogConditionField;
import com.vellalin.biz.api.custdialog.BizCustDialogDisplayField;
import com.vellalin.biz.api.custdialog.BizCustDialogReturnField;
import com.vellalin.biz.api.custdialog.BizCustDialogSortField;
import com.vellalin.biz.api.custdialog.BizCustDialogTreeConfig;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * biz_cust_dialog Entity类: a custom dialog. Its field lists and tree settings are stored as JSON
 * text columns; each text property and its typed property are kept in step by their setters.
 */
@TableName("biz_cust_dialog")
public class BizCustDialog extends AbModel<BizCustDialog> {
	private static final long serialVersionUID = 1L;

	/**
	 * With ASSIGN_ID, MyBatis-Plus generates the id on insert when it is null, so new dialogs can
	 * leave it empty.
	 */
	@TableId(value = "id_", type = IdType.ASSIGN_ID)
	private String id;

	@TableField(value = "code_")
	private String code;

	@TableField(value = "name_")
	private String name;

	@TableField(value = "desc_")
	private String desc;

	/** BizCustDialogStyle key */
	@TableField(value = "style_")
	private String style;

	/** BizCustDialogSourceType key */
	@TableField(value = "data_source_")
	private String dataSource;

	/** BizCustDialogObjType key */
	@TableField(value = "obj_type_")
	private String objType;

	/** Table or view name, URL (HTTP) or "beanId.method" (INTERFACE) */
	@TableField(value = "obj_name_")
	private String objName;

	/** 1 means paged */
	@TableField(value = "page_")
	private Integer page;

	@TableField(value = "page_size_")
	private Integer pageSize;

	/**
	 * Raw JSON array of display fields, either as stored or as last written by setDisplayFields;
	 * the condition, return and sort columns below follow the same pairing.
	 */
	@TableField(value = "display_fields_")
	private String displayFieldsJson;

	@TableField(value = "condition_fields_")
	private String conditionFieldsJson;

	@TableField(value = "return_fields_")
	private String returnFieldsJson;

	@TableField(value = "sort_fields_")
	private String sortFieldsJson;

	/**
	 * A single JSON object rather than an array; setTreeConfig(null) leaves it null.
	 */
	@TableField(value = "tree_config_")
	private String treeConfigJson;

	/**
	 * With the INSERT fill, MyBatis-Plus fills this on insert through the application's meta
	 * object handler; the INSERT_UPDATE fields below are refilled on every update as well.
	 */
	@TableField(value = "create_time_", fill = FieldFill.INSERT)
	private Date createTime;

	@TableField(value = "create_by_", fill = FieldFill.INSERT)
	private String createBy;

	@TableField(value = "create_org_id_", fill = FieldFill.INSERT)
	private String createOrgId;

	@TableField(value = "update_time_", fill = FieldFill.INSERT_UPDATE)
	private Date updateTime;

	@TableField(value = "update_by_", fill = FieldFill.INSERT_UPDATE)
	private String updateBy;

	/** Not columns: the parsed forms of the JSON text columns above. */
	@TableField(exist = false)
	private List<BizCustDialogDisplayField> displayFields = new ArrayList<>();

	@TableField(exist = false)
	private List<BizCustDialogConditionField> conditionFields = new ArrayList<>();

	@TableField(exist = false)
	private List<BizCustDialogReturnField> returnFields = new ArrayList<>();

	@TableField(exist = false)
	private List<BizCustDialogSortField> sortFields = new ArrayList<>();

	/**
	 * May be null, unlike the lists, which start empty and are never set to null by their typed
	 * setters.
	 */
	@TableField(exist = false)
	private BizCustDialogTreeConfig treeConfig;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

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

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	/**
	 * Returns the stored list itself. Edits made through it do not reach displayFieldsJson until
	 * setDisplayFields is called again, so a save after in-place edits writes the old text.
	 */
	public List<BizCustDialogDisplayField> getDisplayFields() {
		return displayFields;
	}

	/**
	 * Also sets the JSON text column; null becomes an empty list.
	 */
	public void setDisplayFields(List<BizCustDialogDisplayField> displayFields) {
		// Null is swapped for a new empty list first, so the text column then holds an empty JSON
		// array rather than null.
		this.displayFields = displayFields == null ? new ArrayList<>() : displayFields;
		// Serializes the field after the null swap, not the argument, so after this call the text
		// and the list describe the same value.
		this.displayFieldsJson = JsonUtils.toJSONString(this.displayFields);
	}

	@JsonIgnore
	public String getDisplayFieldsJson() {
		return displayFieldsJson;
	}

	/**
	 * Also parses the text into the typed list.
	 */
	@JsonIgnore
	public void setDisplayFieldsJson(String displayFieldsJson) {
		// The text is stored as given, not re-serialized, so its formatting may differ from what
		// setDisplayFields would write; the parsed list replaces any list set before.
		this.displayFieldsJson = displayFieldsJson;
		this.displayFields = JsonUtils.parseArray(displayFieldsJson, BizCustDialogDisplayField.class);
	}

	public List<BizCustDialogConditionField> getConditionFields() {
		return conditionFields;
	}

	/**
	 * Also sets the JSON text column; null becomes an empty list.
	 */
	public void setConditionFields(List<BizCustDialogConditionField> conditionFields) {
		// As with display fields, a null argument leaves an empty list here and an empty JSON
		// array in conditionFieldsJson.
		this.conditionFields = conditionFields == null ? new ArrayList<>() : conditionFields;
		this.conditionFieldsJson = JsonUtils.toJSONString(this.conditionFields);
	}

	@JsonIgnore
	public String getConditionFieldsJson() {
		return conditionFieldsJson;
	}

	/**
	 * Also parses the text into the typed list.
	 */
	@JsonIgnore
	public void setConditionFieldsJson(String conditionFieldsJson) {
		this.conditionFieldsJson = conditionFieldsJson;
		// Replaces the condition list with one parsed from the text, dropping any list set earlier
		// through setConditionFields.
		this.conditionFields = JsonUtils.parseArray(conditionFieldsJson, BizCustDialogConditionField.class);
	}

	/**
	 * This is the stored list, as with getDisplayFields: in-place edits stay out of
	 * returnFieldsJson until setReturnFields runs.
	 */
	public List<BizCustDialogReturnField> getReturnFields() {
		return returnFields;
	}

	/**
	 * Also sets the JSON text column; null becomes an empty list.
	 */
	public void setReturnFields(List<BizCustDialogReturnField> returnFields) {
		this.returnFields = returnFields == null ? new ArrayList<>() : returnFields;
		this.returnFieldsJson = JsonUtils.toJSONString(this.returnFields);
	}

	@JsonIgnore
	public String getReturnFieldsJson() {
		return returnFieldsJson;
	}

	/**
	 * Also parses the text into the typed list.
	 */
	@JsonIgnore
	public void setReturnFieldsJson(String returnFieldsJson) {
		// Whichever of setReturnFieldsJson and setReturnFields runs last decides both properties.
		this.returnFieldsJson = returnFieldsJson;
		this.returnFields = JsonUtils.parseArray(returnFieldsJson, BizCustDialogReturnField.class);
	}

	public List<BizCustDialogSortField> getSortFields() {
		return sortFields;
	}

	/**
	 * Also sets the JSON text column; null becomes an empty list.
	 */
	public void setSortFields(List<BizCustDialogSortField> sortFields) {
		// A null sort list turns into an empty one before it is written to sortFieldsJson.
		this.sortFields = sortFields == null ? new ArrayList<>() : sortFields;
		this.sortFieldsJson = JsonUtils.toJSONString(this.sortFields);
	}

	@JsonIgnore
	public String getSortFieldsJson() {
		return sortFieldsJson;
	}

	/**
	 * Also parses the text into the typed list.
	 */
	@JsonIgnore
	public void setSortFieldsJson(String sortFieldsJson) {
		// Stores the text before parsing, so sortFieldsJson keeps its exact stored form.
		this.sortFieldsJson = sortFieldsJson;
		this.sortFields = JsonUtils.parseArray(sortFieldsJson, BizCustDialogSortField.class);
	}

	public BizCustDialogTreeConfig getTreeConfig() {
		return treeConfig;
	}

	/**
	 * Also sets the JSON text column.
	 */
	public void setTreeConfig(BizCustDialogTreeConfig treeConfig) {
		// A null tree config clears the text to null instead of serializing it, so clearing the
		// settings leaves treeConfigJson null rather than the JSON literal null.
		this.treeConfig = treeConfig;
		this.treeConfigJson = treeConfig == null ? null : JsonUtils.toJSONString(treeConfig);
	}

	@JsonIgnore
	public String getTreeConfigJson() {
		return treeConfigJson;
	}

	/**
	 * Also parses the text into the tree settings.
	 */
	@JsonIgnore
	public void setTreeConfigJson(String treeConfigJson) {
		this.treeConfigJson = treeConfigJson;
		// Unlike the list setters, there is no null-to-empty swap here; the parse result is kept
		// as it is.
		this.treeConfig = JsonUtils.parseObject(treeConfigJson, BizCustDialogTreeConfig.class);
	}
}
