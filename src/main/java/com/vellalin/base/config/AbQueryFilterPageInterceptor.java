/*
 * For a paged filter, the select runs twice on the intercepted executor. First a count query is
 * built from the original SQL. Then, only if rows remain past the offset, the dialect's paging SQL
 * runs. Both queries share the statement's parameter object and its additional parameters. The
 * database type comes from AbDbType.currentDbType(), which reads the DataSource once and keeps the
 * result.
 */
package com.vellalin.base.config;

import com.alibaba.druid.sql.PagerUtils;
import com.baomidou.mybatisplus.core.toolkit.PluginUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.DialectFactory;
import com.baomidou.mybatisplus.extension.plugins.pagination.DialectModel;
import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.enums.AbDbType;
import com.vellalin.base.query.AbPage;
import com.vellalin.base.query.AbQueryFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pages every select whose parameter is an {@link AbQueryFilter} (or a parameter map holding one)
 * with a non-null page: counts the rows, reads the page with the database's paging SQL, and
 * returns a {@link PageListDTO}(size, current, total, rows). Selects without a page run as they
 * are.
 */
@Intercepts({
		@Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class,
				ResultHandler.class}),
		@Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class,
				ResultHandler.class, CacheKey.class, BoundSql.class})})
public class AbQueryFilterPageInterceptor implements Interceptor {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbQueryFilterPageInterceptor.class);

	// Appended to the statement id so that the count statement and its Long result map get an id
	// that differs from the original's.
	private static final String COUNT_SUFFIX = "_abCount";

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		Object[] args = invocation.getArgs();
		MappedStatement ms = (MappedStatement) args[0];
		Object parameter = args[1];
		// Only selects are considered; an insert or update that passes a filter proceeds
		// untouched.
		AbQueryFilter filter = ms.getSqlCommandType() == SqlCommandType.SELECT ? findFilter(parameter) : null;
		if (filter == null || filter.getPage() == null) {
			return invocation.proceed();
		}
		Executor executor = (Executor) invocation.getTarget();
		ResultHandler<?> resultHandler = (ResultHandler<?>) args[3];
		// The six-argument signature already carries a BoundSql, which may have been rewritten
		// upstream; the four-argument signature builds one from the parameter.
		BoundSql boundSql = args.length == 6 ? (BoundSql) args[5] : ms.getBoundSql(parameter);
		AbPage<?> page = filter.getPage();
		long size = page.getSize();
		// A current page below 1 is read as 1. For example, current 3 and size 20 give an offset
		// of 40, and current 0 gives offset 0.
		long current = Math.max(page.getCurrent(), 1L);
		long offset = (current - 1) * size;

		AbDbType dbType = AbDbType.currentDbType();
		long total = count(executor, ms, parameter, boundSql, dbType);
		List<Object> rows = new ArrayList<>();
		// When the offset is at or past the total (e.g. total 35, offset 40), the page query is
		// skipped and the rows stay empty.
		if (total > offset) {
			DialectModel model = DialectFactory.getDialect(dbType.getMpDbType()).buildPaginationSql(boundSql.getSql(), offset, size);
			// These are copies, so the dialect's consumers can add its paging placeholders'
			// mappings and values without touching the original BoundSql.
			List<ParameterMapping> mappings = new ArrayList<>(boundSql.getParameterMappings());
			Map<String, Object> additional = new HashMap<>(PluginUtils.mpBoundSql(boundSql).additionalParameters());
			model.consumers(mappings, ms.getConfiguration(), additional);
			BoundSql pageSql = newBoundSql(ms.getConfiguration(), model.getDialectSql(), mappings, parameter, additional);
			// The key is derived from the paged SQL and its values, so each page gets its own
			// entry in the executor's local cache.
			CacheKey key = executor.createCacheKey(ms, parameter, RowBounds.DEFAULT, pageSql);
			rows = executor.query(ms, parameter, RowBounds.DEFAULT, resultHandler, key, pageSql);
		}
		return new PageListDTO<>(size, current, total, rows);
	}

	private long count(Executor executor, MappedStatement ms, Object parameter, BoundSql boundSql, AbDbType dbType) throws Exception {
		String countSql;
		try {
			// Druid rewrites the select as a count query; if it cannot handle the SQL for this
			// dialect, the original is wrapped in a subquery instead.
			countSql = PagerUtils.count(boundSql.getSql(), com.alibaba.druid.DbType.of(dbType.getDesc()));
		} catch (RuntimeException e) {
			LOGGER.debug("count SQL by wrapping: {}", e.getMessage());
			countSql = "SELECT COUNT(*) FROM (" + boundSql.getSql() + ") ab_count_t";
		}
		Configuration configuration = ms.getConfiguration();
		BoundSql countBoundSql = newBoundSql(configuration, countSql, boundSql.getParameterMappings(), parameter,
				PluginUtils.mpBoundSql(boundSql).additionalParameters());
		// This is a throwaway statement with a Long result map, so the single count column is
		// mapped to a number. It reuses the original SqlSource but is only run with countBoundSql.
		MappedStatement countMs = new MappedStatement.Builder(configuration, ms.getId() + COUNT_SUFFIX, ms.getSqlSource(), SqlCommandType.SELECT)
				.resource(ms.getResource())
				.statementType(ms.getStatementType())
				.timeout(ms.getTimeout())
				.keyGenerator(NoKeyGenerator.INSTANCE)
				.resultMaps(Collections.singletonList(
						new ResultMap.Builder(configuration, ms.getId() + COUNT_SUFFIX, Long.class, new ArrayList<>()).build()))
				.build();
		CacheKey key = executor.createCacheKey(countMs, parameter, RowBounds.DEFAULT, countBoundSql);
		List<Object> result = executor.query(countMs, parameter, RowBounds.DEFAULT, Executor.NO_RESULT_HANDLER, key, countBoundSql);
		// An empty result or a null count is read as 0 rows.
		if (result.isEmpty() || result.get(0) == null) {
			return 0L;
		}
		return ((Number) result.get(0)).longValue();
	}

	private static BoundSql newBoundSql(Configuration configuration, String sql, List<ParameterMapping> mappings, Object parameter,
			Map<String, Object> additional) {
		BoundSql boundSql = new BoundSql(configuration, sql, mappings, parameter);
		// The additional parameters (e.g. from foreach or bind) must be copied onto the new
		// BoundSql, or the placeholders that refer to them cannot be resolved.
		additional.forEach(boundSql::setAdditionalParameter);
		return boundSql;
	}

	private static AbQueryFilter findFilter(Object parameter) {
		if (parameter instanceof AbQueryFilter) {
			return (AbQueryFilter) parameter;
		}
		if (parameter instanceof Map) {
			// With several @Param arguments, the first AbQueryFilter found in the map's iteration
			// order is used.
			for (Object value : ((Map<?, ?>) parameter).values()) {
				if (value instanceof AbQueryFilter) {
					return (AbQueryFilter) value;
				}
			}
		}
		return null;
	}
}
