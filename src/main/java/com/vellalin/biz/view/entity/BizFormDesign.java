/*
 * Maps a row of biz_form_design with MyBatis-Plus. A form design keeps separate design json and
 * template codes for the PC and the mobile side, the business object it is tied to, and two mode
 * keys: one for where that object comes from and one for which sides get forms. id_ is assigned on
 * insert, and the audit columns are filled on insert or on both insert and update. rev_ is the
 * @Version column. BizForm rows record a designCode and a templateCode of the same kinds as the
 * codes held here.
 */
package com.vellalin.biz.view.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.Version;
import com.vellalin.base.entity.AbModel;

import java.io.Serializable;

/**
 * A form design: its json and how its business object and forms are generated.
 */
@TableName("biz_form_design")
public class BizFormDesign extends AbModel<BizFormDesign> {

	/** 主键 */
	@TableId(value = "id_", type = IdType.ASSIGN_ID)
	private String id;

	/** 编码 */
	@TableField(value = "code_")
	private String code;

	/** 名称 */
	@TableField(value = "name_")
	private String name;

	/** 描述 */
	@TableField(value = "desc_")
	private String desc;

	/** 分类编码 */
	@TableField(value = "type_code_")
	private String typeCode;

	/** 业务对象来源，BizFormDesignMode 的 key */
	@TableField(value = "mode_")
	private String mode;

	/** 生成的表单端，BizFormDesignFormMode 的 key */
	@TableField(value = "form_mode_")
	private String formMode;

	/** 业务对象编码 */
	@TableField(value = "bo_code_")
	private String boCode;

	/** 业务对象名称 */
	@TableField(value = "bo_name_")
	private String boName;

	/** PC 端设计 json */
	@TableField(value = "pc_json_")
	private String pcJson;

	/** 移动端设计 json */
	@TableField(value = "mb_json_")
	private String mbJson;

	/** PC 端模板编码 */
	@TableField(value = "pc_template_code_")
	private String pcTemplateCode;

	/** 移动端模板编码 */
	@TableField(value = "mb_template_code_")
	private String mbTemplateCode;

	/** 创建时间 */
	@TableField(value = "create_time_", fill = FieldFill.INSERT)
	private java.util.Date createTime;

	/** 创建人 */
	@TableField(value = "create_by_", fill = FieldFill.INSERT)
	private String createBy;

	/** 创建组织 */
	@TableField(value = "create_org_id_", fill = FieldFill.INSERT)
	private String createOrgId;

	/** 更新时间 */
	@TableField(value = "update_time_", fill = FieldFill.INSERT_UPDATE)
	private java.util.Date updateTime;

	/** 更新人 */
	@TableField(value = "update_by_", fill = FieldFill.INSERT_UPDATE)
	private String updateBy;

	/** 版本号 */
	@Version
	@TableField(value = "rev_", fill = FieldFill.INSERT)
	private Integer rev;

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

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	/**
	 * A BizFormDesignMode key kept as a plain string; this class does not check it against that
	 * enum's keys.
	 */
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Like mode, any string is stored; nothing here ties this key to which of the pc and mb fields
	 * are filled.
	 */
	public String getFormMode() {
		return formMode;
	}

	public void setFormMode(String formMode) {
		this.formMode = formMode;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public String getBoName() {
		return boName;
	}

	public void setBoName(String boName) {
		this.boName = boName;
	}

	/**
	 * PC and mobile designs sit in separate columns with separate template codes, so saving one
	 * side's json leaves the other's untouched.
	 */
	public String getPcJson() {
		return pcJson;
	}

	public void setPcJson(String pcJson) {
		this.pcJson = pcJson;
	}

	public String getMbJson() {
		return mbJson;
	}

	public void setMbJson(String mbJson) {
		this.mbJson = mbJson;
	}

	/**
	 * Holds a template code, the same kind of value as BizFormTemplate.code and
	 * BizForm.templateCode.
	 */
	public String getPcTemplateCode() {
		return pcTemplateCode;
	}

	public void setPcTemplateCode(String pcTemplateCode) {
		this.pcTemplateCode = pcTemplateCode;
	}

	public String getMbTemplateCode() {
		return mbTemplateCode;
	}

	public void setMbTemplateCode(String mbTemplateCode) {
		this.mbTemplateCode = mbTemplateCode;
	}

	public java.util.Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(java.util.Date createTime) {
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

	public java.util.Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(java.util.Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	@Override
	public Integer getRev() {
		return rev;
	}

	@Override
	public void setRev(Integer rev) {
		this.rev = rev;
	}

	/**
	 * Reports id as this record's primary key value.
	 */
	@Override
	public Serializable pkVal() {
		return this.id;
	}
}
