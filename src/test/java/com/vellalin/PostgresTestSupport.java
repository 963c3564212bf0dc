package com.vellalin;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;

/**
 * Runs the service's REST endpoints on PostgreSQL (profile postgres, database ab_biz on
 * 127.0.0.1:5432), on one context shared by every PostgreSQL test. The dev profile comes first, as
 * it is the value of ${env}.
 */
@ActiveProfiles({ "dev", "postgres" })
public abstract class PostgresTestSupport extends ServiceTestSupport {

	@Autowired
	protected JdbcTemplate jdbcTemplate;
}
