package com.vellalin.base.config;

import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.injector.DefaultSqlInjector;
import com.baomidou.mybatisplus.core.injector.methods.SelectList;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.extension.injector.methods.InsertBatchSomeColumn;
import com.vellalin.base.mapper.AbBaseMapper;

import java.util.List;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

/**
 * Adds the statements of {@link AbBaseMapper} to every mapper that extends it: query (by an
 * AbQueryFilter), queryCursorByWrapper (like selectList) and bulkCreate (one multi-row insert).
 */
public class AbSqlInjector extends DefaultSqlInjector {

	@Override
	public List<AbstractMethod> getMethodList(Class<?> mapperClass, TableInfo tableInfo) {
		List<AbstractMethod> methods = super.getMethodList(mapperClass, tableInfo);
		if (AbBaseMapper.class.isAssignableFrom(mapperClass)) {
			methods.add(new QueryByFilter());
			methods.add(new SelectList("queryCursorByWrapper"));
			methods.add(new InsertBatchSomeColumn("bulkCreate", field -> true));
		}
		return methods;
	}

	/**
	 * SELECT the entity's columns FROM its table [WHERE filter.whereSql] [ORDER BY
	 * filter.orderBySql]; the conditions' values are bound from filter.params.
	 */
	static class QueryByFilter extends AbstractMethod {

		private static final long serialVersionUID = 1L;

		QueryByFilter() {
			super("query");
		}

		@Override
		public MappedStatement injectMappedStatement(Class<?> mapperClass, Class<?> modelClass, TableInfo tableInfo) {
			String sql = "<script>SELECT " + sqlSelectColumns(tableInfo, false) + " FROM " + tableInfo.getTableName()
					+ " <if test=\"whereSql != null and whereSql != ''\">WHERE ${whereSql}</if>"
					+ " <if test=\"orderBySql != null and orderBySql != ''\">ORDER BY ${orderBySql}</if></script>";
			SqlSource sqlSource = languageDriver.createSqlSource(configuration, sql, modelClass);
			return addSelectMappedStatementForTable(mapperClass, methodName, sqlSource, tableInfo);
		}
	}
}
