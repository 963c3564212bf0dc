/*
 * Creates a uniquely named table, runs inserts and queries through CommonDao and drops the table
 * in finally, so a failed assertion still removes it. It checks the row count of a multi-row
 * insert, a plain query, a paged query, and a filtered paged query with its unpaged twin.
 */
package com.vellalin.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import cn.hutool.core.map.CaseInsensitiveMap;

import com.vellalin.ServiceTestSupport;
import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.query.AbPage;
import com.vellalin.base.query.QuerySort;
import com.vellalin.base.query.impl.DefaultAbQueryFilter;
import com.vellalin.jdbc.api.CommonDao;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs raw SQL through CommonDao: statements, plain and paged queries, and queries by filter.
 */
class CommonDaoTest extends ServiceTestSupport {

	@Autowired
	private CommonDao commonDao;

	@Test
	void executesAndQueries() {
		String table = unique("jdbcq");
		commonDao.execute("CREATE TABLE " + table + " (id_ VARCHAR(64) PRIMARY KEY, name_ VARCHAR(64), n_ INT)");
		try {
			assertEquals(3, commonDao.execute("INSERT INTO " + table + " VALUES ('1', 'a', 1), ('2', 'b', 2), ('3', 'b', 3)"));
			assertEquals(3, commonDao.queryList("SELECT * FROM " + table).size());

			// AbPage(2, 2) gives the second page of size 2; of ids 1, 2 and 3 in order only "3" is
			// on it, while the total stays 3.
			List<Map<String, Object>> page = commonDao.queryPage("SELECT * FROM " + table + " ORDER BY id_", new AbPage<>(2, 2));
			assertEquals(3, ((PageListDTO<?>) page).getTotal());
			assertEquals(List.of("3"), page.stream().map(row -> row.get("id_")).toList());

			QueryParamDTO request = new QueryParamDTO();
			// Filtering name_ to "b" keeps ids 2 and 3; with page size 1 and n_ sorted with false,
			// "3" comes first, so false sorts descending.
			request.getQueryParam().put("name_$VEQ", "b");
			request.setPageSize(1);
			DefaultAbQueryFilter<?> filter = new DefaultAbQueryFilter<>(request, false);
			filter.setQuerySortList(List.of(new QuerySort("n_", false)));
			List<CaseInsensitiveMap<String, Object>> rows = commonDao.queryByFilter("SELECT * FROM " + table, filter);
			assertEquals(2, assertInstanceOf(PageListDTO.class, rows).getTotal());
			// Rows are CaseInsensitiveMap, so "ID_" finds the id_ column.
			assertEquals(List.of("3"), rows.stream().map(row -> row.get("ID_")).toList());

			// The unpaged query ignores page size 1 and returns both matching rows.
			assertEquals(2, commonDao.queryNoPageByFilter("SELECT * FROM " + table, filter).size());
		} finally {
			commonDao.execute("DROP TABLE " + table);
		}
	}
}
