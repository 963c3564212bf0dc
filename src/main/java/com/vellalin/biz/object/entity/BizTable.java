/*
 * Maps a biz_table row, a business table definition, and implements TableInfo over its attached
 * column list. The columns are not persisted and must be set before any column lookup is used.
 * Columns are found by code (exact) or by database name (case-insensitive), and the primary key
 * column is the first one flagged primary. toDbMap and fromDbMap turn a data map's keys between
 * column codes and database column names through those lookups.
 */
package com.vellalin.biz.object.entity;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.valuemap.AbValueMap;
import com.vellalin.base.common.valuemap.AbValueMapType;
import com.vellalin.base.entity.AbModel;
import com.vellalin.jdbc.api.model.TableInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.map.HashedMap;

@TableName("biz_table")
public class BizTable extends AbModel<BizTable> implements TableInfo {

	/** 表名 */
	@TableField(value = "name_")
	protected String name;

	/** 备注 */
	@TableField(value = "comment_")
	protected String comment;
	/** id */
	@TableId(value = "id_", type = IdType.ASSIGN_ID)
	private String id;

	/** 编码 */
	@TableField(value = "code_")
	private String code;

	/** 数据源 */
	@AbValueMap(type = AbValueMapType.SYS_DATA_SOURCE, attrMap = {
			@AbValueMap.AttrMap(originName = "name", targetName = "dsName"),
			@AbValueMap.AttrMap(originName = "dbType", targetName = "dsType"), })
	@TableField(value = "ds_key_")
	private String dsKey;

	/** 类型编码 */
	@AbValueMap(type = AbValueMapType.TYPE, fixValue = "biz", attrMap = {
			@AbValueMap.AttrMap(originName = "name", targetName = "typeName") })
	@TableField(value = "type_code_")
	private String typeCode;

	/** 是否关联表 1是、0否 */
	@TableField(value = "external_")
	private Integer external;

	/**
	 * Create fields are filled automatically on insert; update fields further down are filled on
	 * insert and update.
	 */
	@TableField(value = "create_time_", fill = FieldFill.INSERT)
	private java.util.Date createTime;

	@TableField(value = "create_by_", fill = FieldFill.INSERT)
	private String createBy;

	@TableField(value = "create_org_id_", fill = FieldFill.INSERT)
	private String createOrgId;

	@TableField(value = "update_time_", fill = FieldFill.INSERT_UPDATE)
	private java.util.Date updateTime;

	@TableField(value = "update_by_", fill = FieldFill.INSERT_UPDATE)
	private String updateBy;
	/**
	 * Not a column; only a flag held in memory on the entity.
	 */
	@TableField(exist = false)
	private boolean createdTable;

	/** 包含字段信息 */
	@TableField(exist = false)
	protected List<BizColumn> columns;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public List<BizColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<BizColumn> columns) {
		this.columns = columns;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDsKey() {
		return this.dsKey;
	}

	public void setDsKey(String dsKey) {
		this.dsKey = dsKey;
	}

	public String getTypeCode() {
		return this.typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public Integer getExternal() {
		return this.external;
	}

	/**
	 * True only when external equals BOOLEAN_TRUE; null or any other value counts as not external.
	 */
	public boolean external() {
		return NumberPool.BOOLEAN_TRUE.equals(external);
	}

	public void setExternal(Integer external) {
		this.external = external;
	}

	public java.util.Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(java.util.Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateBy() {
		return this.createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCreateOrgId() {
		return this.createOrgId;
	}

	public void setCreateOrgId(String createOrgId) {
		this.createOrgId = createOrgId;
	}

	public java.util.Date getUpdateTime() {
		return this.updateTime;
	}

	public void setUpdateTime(java.util.Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateBy() {
		return this.updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public boolean isCreatedTable() {
		return this.createdTable;
	}

	public void setCreatedTable(boolean createdTable) {
		this.createdTable = createdTable;
	}

	/**
	 * Exact match on code, first hit wins; columns and the argument must both be non-null.
	 */
	public BizColumn getColumnByCode(String code) {
		for (BizColumn column : this.columns) {
			if (code.equals(column.getCode())) {
				return column;
			}
		}
		return null;
	}
	
	/**
	 * A null or empty column list gives a new empty list. A column whose primary is null counts as
	 * non-primary and is kept.
	 */
	public List<BizColumn> getColumnsWithoutPrimary() {
		if(CollUtil.isEmpty(columns)) return new ArrayList<>();
		
		return this.columns.stream().filter(column -> ! NumberPool.BOOLEAN_TRUE.equals(column.getPrimary())).collect(Collectors.toList());
	}

	/**
	 * Returns the first column flagged primary, in list order, or null when columns is null or no
	 * column is primary. Further primary columns are ignored.
	 */
	public BizColumn getPkColumn() {
		if (this.columns == null)
			return null;

		List<BizColumn> list = new ArrayList<>();

		for (BizColumn c : this.getColumns()) {
			if (NumberPool.BOOLEAN_TRUE.equals(c.getPrimary())) {
				list.add(c);
			}
		}

		if (list.isEmpty())
			return null;

		return list.get(0);
	}

	/**
	 * 获取主键编码
	 * 
	 * @return
	 */
	public String getPkCode() {
		BizColumn pk = this.getPkColumn();

		return pk == null ? null : pk.getCode();
	}

	/**
	 * Matches database names case-insensitively, so "USER_NAME_" finds a column named
	 * "user_name_". The argument must be non-null.
	 */
	public BizColumn getColumn(String name) {
		if (this.columns == null)
			return null;

		for (BizColumn c : this.columns) {
			if (name.equalsIgnoreCase(c.getName()))
				return c;
		}

		return null;
	}

	/**
	 * Turns code keys into column names and leaves unknown keys as they are. With a column whose
	 * code is "userName" and whose name is "user_name_", {userName:a, x:1} becomes {user_name_:a,
	 * x:1}.
	 */
	public Map<String, Object> toDbMap(Map<String, Object> data) {
		// Keys that end up the same overwrite one another, and the result keeps no order.
		Map<String, Object> map = new HashedMap();

		data.forEach((k, v) -> {
			BizColumn c = this.getColumnByCode(k);
			if (c != null) {
				map.put(c.getName(), v);
			} else {
				map.put(k, v);
			}
		});

		return map;
	}

	/**
	 * The reverse of toDbMap: column names, matched case-insensitively, become codes, and
	 * unmatched keys pass through unchanged.
	 */
	public Map<String, Object> fromDbMap(Map<String, Object> dbData) {
		Map<String, Object> map = new HashedMap();

		dbData.forEach((k, v) -> {
			BizColumn c = this.getColumn(k);
			if (c != null) {
				map.put(c.getCode(), v);
			} else {
				map.put(k, v);
			}
		});

		return map;
	}

}
