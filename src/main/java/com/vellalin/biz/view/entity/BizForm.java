/*
 * Maps one row of biz_form through MyBatis-Plus, binding each field to its column with
 * @TableField. A row holds a generated form's html and js together with the design, template and
 * business object codes it was built from, and the entity is also exposed through IBizForm. id_ is
 * assigned under ASSIGN_ID when a row is inserted without one. The create and update audit columns
 * are marked for automatic fill, and rev_ carries @Version.
 */
package com.vellalin.biz.view.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.Version;
import com.vellalin.base.entity.AbModel;
import com.vellalin.biz.api.form.IBizForm;

import java.io.Serializable;

/**
 * A business form: the PC or mobile html and js generated from a form design.
 */
@TableName("biz_form")
public class BizForm extends AbModel<BizForm> implements IBizForm {

	/** 主键 */
	@TableId(value = "id_", type = IdType.ASSIGN_ID)
	private String id;

	/** 编码（设计编码_类型） */
	@TableField(value = "code_")
	private String code;

	/** 名称 */
	@TableField(value = "name_")
	private String name;

	/** 类型，BizFormType 的 key */
	@TableField(value = "type_")
	private String type;

	/** 分类编码 */
	@TableField(value = "type_code_")
	private String typeCode;

	/** 表单设计编码 */
	@TableField(value = "design_code_")
	private String designCode;

	/** 生成所用模板编码 */
	@TableField(value = "template_code_")
	private String templateCode;

	/** 业务对象编码 */
	@TableField(value = "bo_code_")
	private String boCode;

	/** 业务对象名称 */
	@TableField(value = "bo_name_")
	private String boName;

	/** 表单 html */
	@TableField(value = "html_")
	private String html;

	/** 表单 js */
	@TableField(value = "js_")
	private String js;

	/** 状态，BizFormStatus 的 key */
	@TableField(value = "status_")
	private String status;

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

	/**
	 * Null on a new object until an insert assigns one, unless the caller set it first; pkVal
	 * returns this same value.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The field note describes the code as the design code and the type joined by an underscore,
	 * but this class neither builds nor checks that shape.
	 */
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

	/**
	 * Stored as a plain string rather than as a BizFormType, so any key loads and saves without
	 * conversion; status works the same way with BizFormStatus.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getDesignCode() {
		return designCode;
	}

	public void setDesignCode(String designCode) {
		this.designCode = designCode;
	}

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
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
	 * html and js are kept as whole strings in their own columns; BizFormCodeDTO carries code,
	 * rev, html and js for a hand edit of these same values.
	 */
	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getJs() {
		return js;
	}

	public void setJs(String js) {
		this.js = js;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Marked FieldFill.INSERT, so a registered MyBatis-Plus fill handler supplies it on insert,
	 * while the update pair is marked INSERT_UPDATE and is supplied on both insert and update.
	 */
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
