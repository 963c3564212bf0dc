package com.vellalin.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vellalin.jdbc.api.DbOperator;
import com.vellalin.jdbc.api.TableOperator;
import com.vellalin.jdbc.api.model.DefaultTableColumn;
import com.vellalin.jdbc.api.model.TableColumn;
import com.vellalin.jdbc.api.model.TableInfo;
import com.vellalin.jdbc.core.postgres.PostgresSchemaReader;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * On PostgreSQL (127.0.0.1:5432, database postgres), a table and column comment holding a quote is kept.
 */
class PostgresQuoteTest {

	@Test
	void keepsQuotesInComments() {
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
		DbOperator dbOperator = new PostgresSchemaReader(dataSource, new JdbcTemplate(dataSource));
		String name = "jdbcp_" + Long.toString(System.nanoTime(), 36);
		DefaultTableColumn id = new DefaultTableColumn();
		id.setName("id_");
		id.setType("varchar");
		id.setLength(64);
		id.setPrimary(1);
		id.setComment("the row's id");
		TableOperator operator = dbOperator.getTableOperator(new TableInfo() {

			@Override
			public String getName() {
				return name;
			}

			@Override
			public String getComment() {
				return "Jdbc's test";
			}

			@Override
			public List<TableColumn> getColumns() {
				return List.of(id);
			}
		});
		operator.setAutoCommit(true);
		try {
			TableInfo found = dbOperator.getTable(name);
			assertEquals("Jdbc's test", found.getComment());
			assertEquals("the row's id", found.getColumns().get(0).getComment());
		} finally {
			operator.rollback();
		}
	}
}
