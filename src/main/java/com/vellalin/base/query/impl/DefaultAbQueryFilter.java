package com.vellalin.base.query.impl;

import cn.hutool.core.util.StrUtil;

import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.query.AbPage;
import com.vellalin.base.query.AbQueryFilter;
import com.vellalin.base.query.ConditionType;
import com.vellalin.base.query.QuerySort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * The filter of a list request ({@link QueryParamDTO}).
 * <p>
 * Each queryParam key "&lt;field&gt;$&lt;T&gt;&lt;KEY&gt;" becomes a condition: T is the value
 * type (N number, D date, V text) and KEY a {@link ConditionType} key (EQ, NE, GT, GE, LT, LE, LK,
 * LFK, RHK, IN, NI, ISNULL, NOTNULL). Keys without "$" and null or empty values are skipped
 * (except for ISNULL and NOTNULL, which take no value).
 * <p>
 * Field to column: with the one-argument constructor (and the access-filter one) a field or sort
 * property that holds neither '_' nor '.' is an entity property in camelCase and maps to the
 * column convention of the entities: camel case to underscores plus a trailing '_' (code becomes
 * code_, createTime becomes create_time_); one that holds '_' or '.' (alias.column) is a column
 * name used as it is. With {@code DefaultAbQueryFilter(dto, false)} every key is a column name used
 * as it is. Conditions added through addFilter/addFilterOriginal name columns as they are. Names
 * must be plain identifiers, else the request is refused with PARAMETER_INVALID.
 * <p>
 * The page comes from pageNo and getPageSize(); it is null (every row) when enablePage is false or
 * the page size is 0 or less.
 */
public class DefaultAbQueryFilter<T> implements AbQueryFilter, Serializable {

	private static final long serialVersionUID = 1L;

	/** Prefix of the names of the condition values in {@link #getParams()}. */
	private static final String PARAM_PREFIX = "_qf";

	private AbPage<?> page;

	private List<QuerySort> querySortList = new ArrayList<>();

	private final DefaultQueryFieldGroup queryFieldGroup = new DefaultQueryFieldGroup();

	private final Map<String, Object> params = new HashMap<>();

	private final boolean propertyToColumn;

	/**
	 * A filter whose camelCase keys are entity properties (mapped to columns).
	 */
	public DefaultAbQueryFilter(QueryParamDTO dto) {
		this(dto, true);
	}

	/**
	 * A filter whose keys are properties (true) or column names used as they are (false).
	 */
	public DefaultAbQueryFilter(QueryParamDTO dto, boolean propertyToColumn) {
		this.propertyToColumn = propertyToColumn;
		init(dto);
	}

	/**
	 * A filter of property keys, plus the access filters (on columns) in the default group.
	 */
	public DefaultAbQueryFilter(QueryParamDTO dto, List<QueryField> accessFilters) {
		this(dto, true);
		if (accessFilters != null) {
			accessFilters.forEach(f -> queryFieldGroup.addField(null, f));
		}
	}

	private void init(QueryParamDTO dto) {
		if (dto == null) {
			return;
		}
		if (dto.isEnablePage() && dto.getPageSize() > 0) {
			page = new AbPage<>(Math.max(dto.getPageNo(), 1L), dto.getPageSize());
		}
		if (dto.getQueryParam() != null) {
			dto.getQueryParam().forEach(this::addRequestParam);
		}
		if (dto.getSorter() != null) {
			for (QueryParamDTO.Sorter sorter : dto.getSorter()) {
				if (sorter == null || StrUtil.isBlank(sorter.getProperty())) {
					continue;
				}
				String column = toColumn(sorter.getProperty().trim());
				QueryField.checkIdentifier(column);
				querySortList.add(new QuerySort(column, !"DESC".equalsIgnoreCase(StrUtil.trim(sorter.getDirection()))));
			}
		}
	}

	private void addRequestParam(String key, Object value) {
		int index = key == null ? -1 : key.lastIndexOf('$');
		if (index <= 0 || index >= key.length() - 2) {
			return;
		}
		char valueType = key.charAt(index + 1);
		ConditionType condition = ConditionType.formKey(key.substring(index + 2));
		if (!condition.isNoValue() && (value == null || value.toString().isEmpty())) {
			return;
		}
		QueryField field = new QueryField(toColumn(key.substring(0, index)), value, valueType, condition);
		if (field.hasValue()) {
			queryFieldGroup.addField(null, field);
		}
	}

	private String toColumn(String name) {
		if (!propertyToColumn || name.contains("_") || name.contains(".")) {
			return name;
		}
		return StrUtil.toUnderlineCase(name) + "_";
	}

	@Override
	public AbPage<?> getPage() {
		return page;
	}

	/**
	 * Sets the page to read; null reads every row.
	 */
	public void setPage(AbPage<?> page) {
		this.page = page;
	}

	@Override
	public List<QuerySort> getQuerySortList() {
		return querySortList;
	}

	public void setQuerySortList(List<QuerySort> querySortList) {
		this.querySortList = querySortList;
	}

	@Override
	public DefaultQueryFieldGroup getQueryFieldGroup() {
		return queryFieldGroup;
	}

	@Override
	public Map<String, Object> getParams() {
		return params;
	}

	@Override
	public void addParam(String key, Object value) {
		params.put(key, value);
	}

	@Override
	public void addFilter(String field, Object value, ConditionType conditionType, String groupKey) {
		queryFieldGroup.addField(groupKey, new QueryField(field, value, null, conditionType));
	}

	@Override
	public void addFilterOriginal(String field, Object value, ConditionType conditionType) {
		addFilter(field, value, conditionType, null);
	}

	@Override
	public String getWhereSql() {
		params.keySet().removeIf(k -> k.startsWith(PARAM_PREFIX));
		StringJoiner where = new StringJoiner(" AND ");
		int n = 0;
		for (QueryField field : queryFieldGroup.getAllFields()) {
			if (!field.hasValue()) {
				continue;
			}
			String name = PARAM_PREFIX + (n++);
			ConditionType condition = field.getCondition();
			if (condition.isNoValue()) {
				where.add(field.getFieldName() + " " + condition.condition());
			} else if (field.getValues() != null) {
				StringJoiner in = new StringJoiner(",", "(", ")");
				for (int i = 0; i < field.getValues().size(); i++) {
					params.put(name + "_" + i, field.getValues().get(i));
					in.add("#{params." + name + "_" + i + "}");
				}
				where.add(field.getFieldName() + " " + condition.condition() + " " + in);
			} else {
				params.put(name, field.getBindValue());
				where.add(field.getFieldName() + " " + condition.condition() + " #{params." + name + "}");
			}
		}
		return where.toString();
	}

	@Override
	public String getOrderBySql() {
		StringJoiner orderBy = new StringJoiner(", ");
		if (querySortList != null) {
			for (QuerySort sort : querySortList) {
				QueryField.checkIdentifier(sort.getColumn());
				orderBy.add(sort.getColumn() + (Boolean.FALSE.equals(sort.getAsc()) ? " DESC" : " ASC"));
			}
		}
		return orderBy.toString();
	}
}
