/*
 * Maps a biz_column row to one column definition of a business table and exposes it through the
 * TableColumn interface. Besides plain fields, it reads the comma-separated setting string to
 * answer three flag queries. Those flags cover optimistic lock, unique and default-value update.
 * It also turns raw input values into the form stored for its column type through value(). The
 * non-persisted table back-reference must be set before value() meets an over-long VARCHAR,
 * because the table comment goes into the error message.
 */
package com.vellalin.biz.object.entity;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.valuemap.AbValueMap;
import com.vellalin.base.common.valuemap.AbValueMapType;
import com.vellalin.base.entity.AbModel;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.jdbc.api.enums.ColumnType;
import com.vellalin.jdbc.api.model.TableColumn;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

/**
 * biz_column Entity类
 */
@TableName("biz_column")
public class BizColumn extends AbModel<BizColumn> implements TableColumn {


  /** 列名称 */
  @TableField(value="name_")
  private String name;
  
  /** 列类型 */
  @AbValueMap(type = AbValueMapType.ENUM, fixClass = ColumnType.class, attrMap = {
      @AbValueMap.AttrMap(originName = "desc")})
  @TableField(value="type_")
  private String type = ColumnType.VARCHAR.getKey();


  /** 列长度 */
  @TableField(value="length_")
  private int length = 50;
  
  /** 列小数 */
  @TableField(value="decimal_")
  private int decimal = 0;
  
  /** 是否必填 */
  @TableField(value="required_")
  private Integer required;
  
  /** 是否主键 */
  @TableField(value="primary_")
  private Integer primary = NumberPool.BOOLEAN_FALSE;
  
  /** 默认值 */
  @TableField(value="default_value_")
  private String defaultValue;
  
  /** 备注 */
  @TableField(value="comment_")
  private String comment;
  
  /**
   * Declared with MyBatis-Plus ASSIGN_ID, so an id is generated on insert when this field is still
   * null.
   */
  @TableId(value = "id_",type = IdType.ASSIGN_ID)
  private String id;

  /** 业务表ID */
  @TableField(value="table_id_")
  private String tableId;

  /** 编码 */
  @TableField(value="code_")
  private String code;

  /** 排序 */
  @TableField(value="sn_")
  private int sn;
  
  /** 有效性规则 */
  @TableField(value="valid_rule_")
  private String validRule;
  
  /** 配置 */
  @TableField(value="setting_")
  private String setting;
  
  /** 数据表 */
  @JsonIgnore
  @TableField(exist = false)
  private BizTable table;
  
  /**
   * Required starts at BOOLEAN_FALSE here, and the field initializers do the rest: a new column is
   * an optional, non-key VARCHAR of length 50 with 0 decimals.
   */
  public BizColumn() {
    required = NumberPool.BOOLEAN_FALSE;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTableId() {
    return tableId;
  }


  public void setTableId(String tableId) {
    this.tableId = tableId;
  }

  /**
   * code。
   * @return
   */
  public String getCode() {
    return code;
  }

  /**
   * 设置code。
   * @param code
   */
  public void setCode(String code) {
    this.code = code;
  }
  public int getSn() {
    return sn;
  }


  public void setSn(int sn) {
    this.sn = sn;
  }
  
  public BizTable getTable() {
    return table;
  }

  public void setTable(BizTable table) {
    this.table = table;
  }

  @Override
  public String getName() {
    return name;
  }

  
  public void setName(String name) {
    this.name = name;
  }


  @Override
  public String getType() {
    return type;
  }


  
  public void setType(String type) {
    this.type = type;
  }


  
  @Override
  public int getLength() {
    return length;
  }


  
  public void setLength(int length) {
    this.length = length;
  }


  
  @Override
  public int getDecimal() {
    return decimal;
  }


  
  public void setDecimal(int decimal) {
    this.decimal = decimal;
  }
  
  @Override
  public Integer getRequired() {
    return required;
  }


  
  public void setRequired(Integer required) {
    this.required = required;
  }


  @Override
  public Integer getPrimary() {
    return primary;
  }
  
  public void setPrimary(Integer primary) {
    this.primary = primary;
  }

  @Override
  public String getDefaultValue() {
    return defaultValue;
  }


  
  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }


  @Override
  public String getComment() {
    return comment;
  }


  
  public void setComment(String comment) {
    this.comment = comment;
  }

  
  public String getValidRule() {
    return validRule;
  }

  
  public void setValidRule(String validRule) {
    this.validRule = validRule;
  }

  
  public String getSetting() {
    return setting;
  }

  
  public void setSetting(String setting) {
    this.setting = setting;
  }
  
  /**
   * The setting string is a comma-separated list of flag names and is matched element by element,
   * not as a substring. For example "unique,optimLock" has "unique", but "uniqueKey" does not. A
   * null or empty setting has no flags.
   */
  private boolean haveSetting(String key) {
    if(StrUtil.isEmpty(setting)) return false;
    return  StrUtil.split(setting, ",").contains(key);
  }
  
  /**
   * The optimLock flag counts only on a NUMBER column; on any other type this returns false even
   * when the flag is set.
   */
  public boolean ifOptimLock() {
    return haveSetting("optimLock") && ColumnType.NUMBER.equalsWithKey(type);
  }

  /**
   * The unique flag counts only when required equals BOOLEAN_TRUE; a null or false required gives
   * false.
   */
  public boolean ifUnique() {
    return haveSetting("unique") && NumberPool.BOOLEAN_TRUE.equals(required);
  }

  /**
   * The defaultValueUpdate flag counts only when a non-empty default value exists.
   */
  public boolean ifDefaultValueUpdate(){
    return haveSetting("defaultValueUpdate") && StrUtil.isNotEmpty(defaultValue);
  }
  
  /**
   * Converts an incoming value by column type. A null passes through, NUMBER goes to valueNumber,
   * an over-long VARCHAR throws, and a DATE given as a String is parsed. Every other case is
   * returned unchanged.
   */
  public Object value(Object val) {
    if(val == null) return val;
    
    if(ColumnType.NUMBER.equalsWithKey(type)) return valueNumber(val);
    
    // A string longer than length throws; with length 50, a 51-character value fails and a
    // 50-character one goes on unchanged. The message reads table.getComment(), so table must be
    // set.
    if(ColumnType.VARCHAR.equalsWithKey(type) && val.toString().length()>length) {
      String str = val.toString();
      if(str.length() > length) throw new BusinessMessage(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatDefaultMessage("业务表【" + table.getComment() + "】中字段【" + comment + "】内容过长"));
      return str;
    }
    // Only String input is parsed with Hutool DateUtil.parse; a value that is already a date
    // object passes through.
    if(ColumnType.DATE.equalsWithKey(type)) {
      if(val instanceof String) return DateUtil.parse(val.toString());
      return val;
    }
    return val;
  }
  

  
  /**
   * Turns a value into a number for a NUMBER column; an empty string becomes null, so it clears
   * the field rather than storing zero.
   */
  private Object valueNumber(Object val) {
    String str= val.toString();
    if(StrUtil.isEmpty(str)) return null;
    // Compares the original object, so only a String equal to "false" or "true" maps to the
    // Integer 0 or 1.
    if("false".equals(val)) return 0;
    if("true".equals(val)) return 1;
    // Any other text becomes a BigDecimal, keeping scale, so "12.50" gives 12.50. Text that is not
    // a number throws NumberFormatException.
    return new BigDecimal(str) ;
  }
  
  
}
