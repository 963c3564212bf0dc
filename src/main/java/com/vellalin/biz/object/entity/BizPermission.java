package com.vellalin.biz.object.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.entity.AbModel;
import com.vellalin.biz.object.entity.permission.BizObjectPermission;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * biz_permission Entity类: the permissions of one form, flow or flow node (type and value) over the
 * business objects it uses. The object permissions are stored as JSON in config_.
 */
@TableName("biz_permission")
public class BizPermission extends AbModel<BizPermission> {

	@TableId(value = "id_", type = IdType.ASSIGN_ID)
	private String id;

	/** BizPermissionType key */
	@TableField(value = "type_")
	private String type;

	/** 所属值 */
	@TableField(value = "value_")
	private String value;

	/**
	 * Only maps config_: getConfig and setConfig read and write boMap, which is the real value.
	 */
	@TableField(value = "config_")
	private String config;

	/** Business object permissions keyed by object code; config_ holds them as JSON. */
	@TableField(exist = false)
	private Map<String, BizObjectPermission> boMap = new HashMap<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Map<String, BizObjectPermission> getBoMap() {
		return boMap;
	}

	public void setBoMap(Map<String, BizObjectPermission> boMap) {
		this.boMap = boMap == null ? new HashMap<>() : boMap;
	}

	/**
	 * The current object permissions as JSON; this is what config_ stores.
	 */
	@JsonIgnore
	public String getConfig() {
		return JsonUtils.toJSONString(boMap);
	}

	/**
	 * Parses the JSON into the object permissions; an empty text gives none.
	 */
	@JsonIgnore
	public void setConfig(String config) {
		Map<String, BizObjectPermission> map = new HashMap<>();
		JsonUtils.toJSONNode(config).fields().forEachRemaining(e -> map.put(e.getKey(), JsonUtils.parseObject((JsonNode) e.getValue(), BizObjectPermission.class)));
		this.boMap = map;
	}

	@Override
	public Serializable pkVal() {
		return this.id;
	}
}
