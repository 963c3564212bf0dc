/*
 * Maps a row of biz_form_combination with MyBatis-Plus, holding a combination form's code, name,
 * category code and design json. Its audit columns are filled on insert, or on both insert and
 * update. The varibales map is marked exist = false, so it is never read from or written to the
 * table and lives only on the loaded object. Unlike BizForm and BizFormDesign, there is no
 * @Version column, so updates carry no version check.
 */
package com.vellalin.biz.view.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.vellalin.base.entity.AbModel;

import java.io.Serializable;
import java.util.Map;

/**
 * A combination form; the parameters of its design json are resolved to variables when it is
 * opened.
 */
@TableName("biz_form_combination")
public class BizFormCombination extends AbModel<BizFormCombination> {

	/** 主键 */
	@TableId(value = "id_", type = IdType.ASSIGN_ID)
	private String id;

	/** 编码 */
	@TableField(value = "code_")
	private String code;

	/** 名称 */
	@TableField(value = "name_")
	private String name;

	/** 分类编码 */
	@TableField(value = "type_code_")
	private String typeCode;

	/** 设计 json */
	@TableField(value = "design_json_")
	private String designJson;

	/** 描述 */
	@TableField(value = "desc_")
	private String desc;

	/** 解析后的参数变量，不存库 */
	@TableField(exist = false)
	private Map<String, Object> varibales;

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

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	/**
	 * Kept as raw json text; FormCombinationDesignJson models the params and paramsExpandSql read
	 * from it, and this class never parses it.
	 */
	public String getDesignJson() {
		return designJson;
	}

	public void setDesignJson(String designJson) {
		this.designJson = designJson;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Null on a freshly loaded record until something sets it, since the field is unmapped and no
	 * default map is created here. The accessor name also gives the JSON property name, so
	 * renaming it changes what clients receive.
	 */
	public Map<String, Object> getVaribales() {
		return varibales;
	}

	/**
	 * Stores the caller's map itself, so later changes to that map show through this getter.
	 */
	public void setVaribales(Map<String, Object> varibales) {
		this.varibales = varibales;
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
