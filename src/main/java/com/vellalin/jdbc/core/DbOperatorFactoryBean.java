/*
 * Spring factory that exposes a DbOperator bean for the database type reported by
 * AbDbType.currentDbType, built on the injected DataSource and JdbcTemplate. getObject resolves
 * the type on each call and constructs a new operator for it.
 */
package com.vellalin.jdbc.core;

import com.vellalin.base.enums.AbDbType;
import com.vellalin.jdbc.api.DbOperator;
import com.vellalin.jdbc.core.mysql.MysqlTableLoader;
import com.vellalin.jdbc.core.oracle.OracleMetadataProvider;
import com.vellalin.jdbc.core.postgres.PostgresSchemaReader;
import com.vellalin.jdbc.core.sqlserver.SqlServerMetaQuery;

import javax.sql.DataSource;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component("dbOperatorFactoryBean")
public class DbOperatorFactoryBean implements FactoryBean<DbOperator> {
	private final DataSource dataSource;
    private final JdbcTemplate jdbcTemplate;

	public DbOperatorFactoryBean(DataSource dataSource, JdbcTemplate jdbcTemplate) {
		this.dataSource = dataSource;
        this.jdbcTemplate = jdbcTemplate;
    }

    public DbOperator getDbOperator() throws Exception {
        return createDbOperator(AbDbType.currentDbType());
    }

    @Override
	public Class<?> getObjectType() {
		// Reports the interface type, so Spring can match this bean as a DbOperator before the
		// object is created.
		return DbOperator.class;
	}

	/**
	 * MYSQL, ORACLE and SQLSERVER each get their own operator, while POSTGRESQL and KINGBASE share
	 * PostgresSchemaReader. Any other value, including null, fails every equals check and throws
	 * IllegalStateException.
	 */
	private DbOperator createDbOperator(AbDbType abDbType) {
		if (AbDbType.MYSQL.equals(abDbType)) {
			return new MysqlTableLoader(dataSource, jdbcTemplate);
		}else if (AbDbType.ORACLE.equals(abDbType)) {
			return new OracleMetadataProvider(dataSource, jdbcTemplate);
		}else if (AbDbType.POSTGRESQL.equals(abDbType) || AbDbType.KINGBASE.equals(abDbType)) {
			return new PostgresSchemaReader(dataSource, jdbcTemplate);
		} else if (AbDbType.SQLSERVER.equals(abDbType)) {
			return new SqlServerMetaQuery(dataSource, jdbcTemplate);
		} else {
			throw new IllegalStateException("不支持数据库类型");
		}
	}

	@Override
	public DbOperator getObject() throws Exception {
		return getDbOperator();
	}
}
