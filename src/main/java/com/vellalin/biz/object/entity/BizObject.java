/*
 * Maps a biz_object row, a business object made of related tables, and implements IBizObject. The
 * relation tree lives twice: as JSON text in relation, which is persisted, and as the parsed
 * BizObjectRel in rel, which is not. Both setters keep the two in step. setRel serializes the tree
 * with each node's table removed and then puts the tables back. Per-type config and the interface
 * list are also stored as JSON strings and parsed on demand. Audit fields are filled by
 * MyBatis-Plus auto-fill on insert and update.
 */
package com.vellalin.biz.object.entity;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.vellalin.base.common.serializer.RawJsonDeserializer;
import com.vellalin.base.common.serializer.RawJsonSerializer;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.common.valuemap.AbValueMap;
import com.vellalin.base.common.valuemap.AbValueMapType;
import com.vellalin.base.entity.AbModel;
import com.vellalin.biz.api.object.IBizObject;
import com.vellalin.biz.object.entity.inter.BoInterface;
import com.vellalin.biz.object.persistence.PersistenceService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * biz_object Entity类
 */
@TableName("biz_object")
public class BizObject extends AbModel<BizObject> implements IBizObject {

  /**
   * Declared with MyBatis-Plus ASSIGN_ID, so an id is generated on insert when this field is still
   * null.
   */
  @TableId(value = "id_",type = IdType.ASSIGN_ID)
  private String id;

  @TableField(value="code_")
  private String code;

  @TableField(value="name_")
  private String name;

  @TableField(value="desc_")
  private String desc;

  /**
   * JSON form of the relation tree; setRelation parses it into rel and setRel writes it from rel.
   */
  @TableField(value="relation_")
  private String relation;

  @TableField(value="type_code_")
  private String typeCode;

  /**
   * Holds a persistence service type key; AbValueMap resolves it to that service's name for
   * display.
   */
  @AbValueMap(type = AbValueMapType.BEAN, matchField = "type", fixClass = PersistenceService.class, attrMap = {
      @AbValueMap.AttrMap(originName = "name")})
  @TableField(value="persistence_type_")
  private String persistenceType;

  @TableField(value="per_type_config_")
  private String perTypeConfig;

  @TableField(value="table_codes_")
  private String tableCodes;

  /** 保存序号 */
  @TableField(value="save_index_")
  private Integer saveIndex;

  /**
   * The three create fields are filled automatically on insert only.
   */
  @TableField(value = "create_time_", fill = FieldFill.INSERT)
  private java.util.Date createTime;

  @TableField(value = "create_by_", fill = FieldFill.INSERT)
  @AbValueMap(type = AbValueMapType.USER, attrMap = {
      @AbValueMap.AttrMap(originName = "fullName", targetName = "creator")})
  private String createBy;

  @TableField(value = "create_org_id_", fill = FieldFill.INSERT)
  private String createOrgId;

  /**
   * The two update fields are filled automatically on both insert and update.
   */
  @TableField(value = "update_time_", fill = FieldFill.INSERT_UPDATE)
  private java.util.Date updateTime;

  @TableField(value = "update_by_", fill = FieldFill.INSERT_UPDATE)
  @AbValueMap(type = AbValueMapType.USER, attrMap = {
      @AbValueMap.AttrMap(originName = "fullName", targetName = "updator")})
  private String updateBy;

  /**
   * JSON array of interface definitions, parsed afresh by getInterface on each call.
   */
  @JsonSerialize(using = RawJsonSerializer.class)
  @JsonDeserialize(using = RawJsonDeserializer.class)
  @TableField(value="interface_list_")
  private String interfaceList;

  /**
   * Not a database column; it is derived from relation or set directly, and setRel then rewrites
   * relation.
   */
  @TableField(exist = false)
  private BizObjectRel rel;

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

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDesc() {
    return this.desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getRelation() {
    return this.relation;
  }

  public void setRelation(String relation) {
    this.relation = relation;
    rel = JsonUtils.parseObject(relation, BizObjectRel.class);
  }

  public String getTypeCode() {
    return this.typeCode;
  }

  public void setTypeCode(String typeCode) {
    this.typeCode = typeCode;
  }

  public String getPersistenceType() {
    return this.persistenceType;
  }

  public void setPersistenceType(String persistenceType) {
    this.persistenceType = persistenceType;
  }

  public String getPerTypeConfig() {
    return this.perTypeConfig;
  }

  public void setPerTypeConfig(String perTypeConfig) {
    this.perTypeConfig = perTypeConfig;
  }

  public Integer getSaveIndex() {
    return this.saveIndex;
  }

  public void setSaveIndex(Integer saveIndex) {
    this.saveIndex = saveIndex;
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

  /**
   * Returns id as this entity's primary key value.
   */
  public Serializable pkVal() {
    return this.id;
  }


  /**
   * A null node clears the config; any other node is stored as its JSON text.
   */
  public void setPerTypeConfigJson(JsonNode json) {
    if (json == null) {
      this.perTypeConfig = null;
    } else {
      this.perTypeConfig = json.toString();
    }
  }

  /**
   * Never returns null: an empty or null config yields a new empty object node, so callers can
   * read fields without a null check.
   */
  public JsonNode getPerTypeConfigJson() {
    return StrUtil.isEmpty(this.perTypeConfig) ? JsonUtils.createObjectNode()
        : JsonUtils.toJSONNode(this.perTypeConfig);
  }

  @Override
  public BizObjectRel getRel() {
    return rel;
  }

  /**
   * Stores the tree and regenerates relation from it. The caller still sees every node's table
   * when this returns.
   */
  public void setRel(BizObjectRel rel) {
    this.rel = rel;

    Map<String, BizTable> map = new HashMap<>();

    // BizObjectRel.table carries no @JsonIgnore, so each node's table is set aside by table code
    // and cleared before serializing. This keeps full table definitions out of the relation JSON.
    rel.list().forEach(r -> {
      map.put(r.getTableCode(), r.getTable());
      r.setTable(null);
    });

    this.relation = JsonUtils.toJSONString(rel);
    
    // Tables come back by table code, so nodes that share a code all get the table that was put
    // last under that code.
    this.rel.list().forEach(r -> r.setTable(map.get(r.getTableCode())));
  }

  public String getTableCodes() {
    return this.tableCodes;
  }

  public void setTableCodes(String tableCodes) {
    this.tableCodes = tableCodes;
  }

  public String getInterfaceList() {
    return this.interfaceList;
  }

  public void setInterfaceList(String interfaceList) {
    this.interfaceList = interfaceList;
  }

  /**
   * Parses a new list on every call, so changes to the returned objects do not write back to
   * interfaceList; an empty string gives an empty list.
   */
  public List<BoInterface> getInterface() {
    if (StrUtil.isEmpty(this.interfaceList))
      return new ArrayList<>();
    return JsonUtils.parseArray(interfaceList, BoInterface.class);
  }

  /**
   * Returns the first interface whose alias equals the argument, or null when none does. Each
   * parsed interface needs a non-null alias here.
   */
  public BoInterface getInterface(String alias) {
    for (BoInterface bif : this.getInterface()) {
      if (bif.getAlias().equals(alias))
        return bif;
    }

    return null;
  }


}
