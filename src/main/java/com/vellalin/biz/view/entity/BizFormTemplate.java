/*
 * Maps a row of biz_form_template with MyBatis-Plus: a named template whose html_ column holds the
 * template text, tagged with the form type it serves and an editable flag. code and name carry
 * @NotBlank, which Bean Validation enforces only where a caller validates the object, for example
 * a @Valid request body. Audit columns are filled on insert or on both insert and update, and
 * there is no version column.
 */
package com.vellalin.biz.view.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.vellalin.base.entity.AbModel;

import java.io.Serializable;
import javax.validation.constraints.NotBlank;

/**
 * A FreeMarker template that forms are generated with; editable 0 marks a built-in one.
 */
@TableName("biz_form_template")
public class BizFormTemplate extends AbModel<BizFormTemplate> {

	/** 主键 */
	@TableId(value = "id_", type = IdType.ASSIGN_ID)
	private String id;

	/** 编码 */
	@NotBlank(message = "编码不能为空")
	@TableField(value = "code_")
	private String code;

	/** 名称 */
	@NotBlank(message = "名称不能为空")
	@TableField(value = "name_")
	private String name;

	/** 表单类型 */
	@TableField(value = "form_type_")
	private String formType;

	/** 模板内容 */
	@TableField(value = "html_")
	private String html;

	/** 描述 */
	@TableField(value = "desc_")
	private String desc;

	/** 是否可编辑，0 为内置 */
	@TableField(value = "editable_")
	private Integer editable;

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

	/**
	 * Declaring the six-argument constructor removes the implicit default one, so this explicit
	 * no-argument constructor is what lets MyBatis-Plus and Jackson create the entity
	 * reflectively.
	 */
	public BizFormTemplate() {
	}

	/**
	 * Builds a template in one call without id or audit values, leaving those to the insert; for
	 * example, passing 0 as the last argument yields a built-in template.
	 */
	public BizFormTemplate(String code, String name, String formType, String html, String desc, int editable) {
		this.code = code;
		this.name = name;
		this.formType = formType;
		this.html = html;
		this.desc = desc;
		// The int argument is boxed into the Integer field, so a template built here always has a
		// non-null editable, unlike one made with the empty constructor.
		this.editable = editable;
	}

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

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * May be null for a row whose editable_ column is empty or for an object made with the empty
	 * constructor; unboxing that null straight into an int throws NullPointerException.
	 */
	public Integer getEditable() {
		return editable;
	}

	public void setEditable(Integer editable) {
		this.editable = editable;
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

	/**
	 * Reports id as this record's primary key value.
	 */
	@Override
	public Serializable pkVal() {
		return this.id;
	}
}
