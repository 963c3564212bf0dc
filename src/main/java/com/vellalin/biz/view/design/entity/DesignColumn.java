/*
 * Carries one field of a form design from its json to rendering. The control, binding, grid
 * layout, validation and display settings are plain properties that Jackson fills. The linked
 * BizColumn is hidden from json and is set only through setAbColumn. getTableCode depends on the
 * parent held by DesignCommon, so when the json gives no table code, the parent has to be set
 * before the code is read.
 */
package com.vellalin.biz.view.design.entity;

import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vellalin.biz.object.entity.BizColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of a form design, rendered by the control parser of its type.
 */
public class DesignColumn extends DesignCommon {

	/** 控件类型，BizColumnCtrlType 的 key */
	private String type;

	/** 属性名 */
	private String prop;

	/** 所属业务表编码 */
	private String tableCode;

	/** 对应的业务字段 */
	@JsonIgnore
	private BizColumn abColumn;

	/** 栅格数 */
	private int span;

	/** 渲染时所占栅格数（行末补齐） */
	private int tableSpan;

	/** 是否一行的开始 */
	private boolean trStart;

	/** 是否一行的结束 */
	private boolean trEnd;

	/** 是否显示 */
	private boolean show = true;

	/** 校验规则 */
	private List<String> rules = new ArrayList<>();

	/** 字段类型：varchar、clob、number、date */
	private String fieldType;

	/** 长度 */
	private int maxlength;

	/** 小数位 */
	private Integer decimal;

	/** 默认值 */
	private String defaultValue;

	/** 标签宽度 */
	private Integer labelWidth;

	/** 占位提示 */
	private String placeholder;

	/** 是否只读 */
	private boolean readOnly;

	/** change 事件 */
	private String change;

	/** blur 事件 */
	private String blur;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProp() {
		return prop;
	}

	public void setProp(String prop) {
		this.prop = prop;
	}

	/**
	 * The table code from the json; when the json has none, the table of the group holding the
	 * column.
	 */
	public String getTableCode() {
		// Falls back only when the own code is null or empty and the parent is a group with a
		// relation. For example, an empty tableCode inside a subtable bound to the table
		// order_item yields order_item, while a parent that is not a DesignGroup returns the empty
		// own value.
		if (StrUtil.isEmpty(tableCode) && getParent() instanceof DesignGroup && ((DesignGroup) getParent()).getAbRel() != null) {
			return ((DesignGroup) getParent()).getAbRel().getTableCode();
		}
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	@JsonIgnore
	public BizColumn getAbColumn() {
		return abColumn;
	}

	@JsonIgnore
	public void setAbColumn(BizColumn abColumn) {
		this.abColumn = abColumn;
	}

	public int getSpan() {
		return span;
	}

	public void setSpan(int span) {
		this.span = span;
	}

	/**
	 * Stored as set; this class does not derive it from span.
	 */
	public int getTableSpan() {
		return tableSpan;
	}

	public void setTableSpan(int tableSpan) {
		this.tableSpan = tableSpan;
	}

	public boolean isTrStart() {
		return trStart;
	}

	public void setTrStart(boolean trStart) {
		this.trStart = trStart;
	}

	public boolean isTrEnd() {
		return trEnd;
	}

	public void setTrEnd(boolean trEnd) {
		this.trEnd = trEnd;
	}

	/**
	 * Defaults to true, so a json without show keeps the column visible. DesignJson.getColumns
	 * drops columns whose flag is false, while getAllColumns keeps them.
	 */
	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	/**
	 * Returns the stored list, which is never null, so callers can iterate it and add rule keys in
	 * place.
	 */
	public List<String> getRules() {
		return rules;
	}

	/**
	 * A null list is kept as an empty one.
	 */
	public void setRules(List<String> rules) {
		this.rules = rules == null ? new ArrayList<>() : rules;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	/**
	 * Primitive, so a missing length reads as 0, whereas decimal and labelWidth are Integer and
	 * stay null when absent.
	 */
	public int getMaxlength() {
		return maxlength;
	}

	public void setMaxlength(int maxlength) {
		this.maxlength = maxlength;
	}

	public Integer getDecimal() {
		return decimal;
	}

	public void setDecimal(Integer decimal) {
		this.decimal = decimal;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Integer getLabelWidth() {
		return labelWidth;
	}

	public void setLabelWidth(Integer labelWidth) {
		this.labelWidth = labelWidth;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getBlur() {
		return blur;
	}

	public void setBlur(String blur) {
		this.blur = blur;
	}

	@Override
	public String getAbType() {
		// Always the column key, which tells the templates to render this element as a field.
		return AbTypes.COLUMN.getKey();
	}
}
