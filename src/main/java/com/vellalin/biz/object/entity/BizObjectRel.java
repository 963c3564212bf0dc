/*
 * A tree node that ties one table, by code, into a business object's relation structure. Each node
 * carries a relation type, foreign keys and its children. list() flattens a subtree depth-first,
 * and find and containsChild search that flattened list. The parent and owning-object links are
 * excluded from JSON and must be set after parsing; top() depends on the object link. getLoadMap
 * decides, per table code, whether this node and its direct children should be loaded.
 */
package com.vellalin.biz.object.entity;

import cn.hutool.core.map.MapUtil;

import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.base.common.valuemap.AbValueMap;
import com.vellalin.base.common.valuemap.AbValueMapType;
import com.vellalin.biz.api.object.BizObjectRelType;
import com.vellalin.biz.api.object.IBizObjectRel;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BizObjectRel implements IBizObjectRel, Serializable {

  private static final long serialVersionUID = -4970210477404257842L;

  /** 孩子 */
  private List<BizObjectRel> children = new ArrayList<>();

  /** 表编码 */
  private String tableCode;

  /** 表备注 */
  private String tableComment;

  /** 关系类型 */
  @AbValueMap(type = AbValueMapType.ENUM, fixClass = BizObjectRelType.class, attrMap = {
    @AbValueMap.AttrMap(originName = "desc")})
  private String type;

  /** 外键 */
  private List<BizObjectRelFk> fks;

  private boolean sync;
  /**
   * Excluded from JSON, so it is null after parsing until a caller links the tree.
   */
  @JsonIgnore
  private BizObjectRel parent;

  /**
   * Serialized together with the node, which is why BizObject.setRel clears it before writing the
   * relation JSON.
   */
  private BizTable table;

  /**
   * Excluded from JSON; top() needs it set.
   */
  @JsonIgnore
  private BizObject object;

  public List<BizObjectRel> getChildren() {
    return children;
  }

  public void setChildren(List<BizObjectRel> children) {
    this.children = children;
  }

  public String getTableCode() {
    return tableCode;
  }

  public void setTableCode(String tableCode) {
    this.tableCode = tableCode;
  }

  public String getTableComment() {
    return tableComment;
  }

  public void setTableComment(String tableComment) {
    this.tableComment = tableComment;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public List<BizObjectRelFk> getFks() {
    return fks;
  }

  public void setFks(List<BizObjectRelFk> fks) {
    this.fks = fks;
  }

  public boolean isSync() {
    return sync;
  }

  public void setSync(boolean sync) {
    this.sync = sync;
  }

  @Override
  public BizObjectRel getParent() {
    return parent;
  }

  public void setParent(BizObjectRel parent) {
    this.parent = parent;
  }

  public BizTable getTable() {
    return table;
  }

  public void setTable(BizTable table) {
    this.table = table;
  }

  public BizObject getObject() {
    return object;
  }

  public void setObject(BizObject object) {
    this.object = object;
  }

  /**
   * 获取自身及所有子孙关系
   * 
   * @return
   */
  public List<BizObjectRel> list() {
    // Pre-order: for root A with children B (child C) and D, the result is A, B, C, D.
    List<BizObjectRel> rels = new ArrayList<>();

    rels.add(this);

    if (children != null) {
      for (BizObjectRel rel : children) {
        rels.addAll(rel.list());
      }
    }

    return rels;
  }

  /**
   * 根据表编码查找关系
   * 
   * @param tableCode
   * @return
   */
  public BizObjectRel find(String tableCode) {
    // Returns the first match in pre-order, this node included. Every node reached needs a
    // non-null tableCode, because equals is called on it.
    for (BizObjectRel rel : this.list()) {
      if (rel.getTableCode().equals(tableCode))
        return rel;
    }

    return null;
  }

  /**
   * Despite the name, this also returns true when tableCode is this node's own code.
   */
  public boolean containsChild(String tableCode) {
    return this.find(tableCode) != null;
  }

  /**
   * Reaches the root through the owning object's rel, whichever node this is; object must be set.
   */
  public BizObjectRel top() {
    return this.getObject().getRel();
  }

  /**
   * Builds a table-code-to-load flag map for this node and its direct children only, not
   * grandchildren. Each code takes its loadMap entry when present, otherwise defaultLoad. For
   * example, defaultLoad true, loadMap {b:false} and children a, b under root r give {a:true,
   * b:false, r:true}.
   */
  @JsonIgnore
  public Map<String, Boolean> getLoadMap(Boolean defaultLoad, Map<String, Boolean> loadMap) {
    Map<String, Boolean> map = new HashMap<>();

    this.children.forEach(r -> {
      map.computeIfAbsent(r.getTableCode(), k -> {
        if (!MapUtil.isEmpty(loadMap) && loadMap.containsKey(k))
          return loadMap.get(k);
        return defaultLoad;
      });
    });

    // The node's own code goes in last, so it overrides a child that has the same code.
    if (MapUtil.isNotEmpty(loadMap)) {
      map.put(this.tableCode, loadMap.getOrDefault(this.tableCode, defaultLoad));
    } else {
      map.put(this.tableCode, defaultLoad);
    }

    return map;
  }

  /**
   * Exposes the children list typed as the IBizObjectRel interface, via an unchecked cast.
   */
  @JsonIgnore
  public List<IBizObjectRel> getChild() {
    return CastUtils.cast(this.getChildren());
  }
}
