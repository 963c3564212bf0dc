package com.vellalin.biz.object.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.vellalin.base.entity.AbModel;

import java.io.Serializable;

/**
 * biz_pattern Entity类: a validation pattern that a column's valid rule names by its code.
 */
@TableName("biz_pattern")
public class BizPattern extends AbModel<BizPattern> {

	@TableId(value = "id_", type = IdType.ASSIGN_ID)
	private String id;

	/** 编码, the key named in biz_column.valid_rule_ */
	@TableField(value = "code_")
	private String code;

	/** 名称 */
	@TableField(value = "name_")
	private String name;

	/** Regular expression the server checks values with */
	@TableField(value = "java_pattern_")
	private String javaPattern;

	/** Regular expression for the form's client check; the server one when empty */
	@TableField(value = "js_pattern_")
	private String jsPattern;

	/** 校验失败提示 */
	@TableField(value = "message_")
	private String message;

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

	public String getJavaPattern() {
		return javaPattern;
	}

	public void setJavaPattern(String javaPattern) {
		this.javaPattern = javaPattern;
	}

	public String getJsPattern() {
		return jsPattern;
	}

	public void setJsPattern(String jsPattern) {
		this.jsPattern = jsPattern;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Serializable pkVal() {
		return this.id;
	}
}
