package com.vellalin.base.enums;

import cn.hutool.extra.spring.SpringUtil;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.toolkit.JdbcUtils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * The database types the service supports. The current one is read once from the JDBC URL of the
 * configured DataSource; MariaDB counts as MYSQL.
 */
public enum AbDbType {

	MYSQL("mysql", DbType.MYSQL),
	ORACLE("oracle", DbType.ORACLE),
	DM("dm", DbType.DM),
	SQLSERVER("sqlserver", DbType.SQL_SERVER),
	KINGBASE("kingbase", DbType.KINGBASE_ES),
	POSTGRESQL("postgresql", DbType.POSTGRE_SQL);

	private static volatile AbDbType current;

	private final String desc;

	private final DbType mpDbType;

	AbDbType(String desc, DbType mpDbType) {
		this.desc = desc;
		this.mpDbType = mpDbType;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns the MyBatis-Plus database type (for its dialects).
	 */
	public DbType getMpDbType() {
		return mpDbType;
	}

	/**
	 * Tells whether this is one of the types.
	 */
	public boolean equalsAny(AbDbType... types) {
		if (types != null) {
			for (AbDbType type : types) {
				if (this == type) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the type of the configured DataSource.
	 */
	public static AbDbType currentDbType() {
		AbDbType type = current;
		if (type == null) {
			type = of(SpringUtil.getBean(DataSource.class));
			current = type;
		}
		return type;
	}

	/**
	 * Returns the type of the DataSource, from its JDBC URL.
	 */
	public static AbDbType of(DataSource dataSource) {
		String url;
		try (Connection connection = dataSource.getConnection()) {
			url = connection.getMetaData().getURL();
		} catch (SQLException e) {
			throw new IllegalStateException("cannot read the JDBC URL of the data source", e);
		}
		return ofJdbcUrl(url);
	}

	/**
	 * Returns the type of the JDBC URL.
	 */
	public static AbDbType ofJdbcUrl(String url) {
		DbType dbType = JdbcUtils.getDbType(url);
		switch (dbType) {
			case MYSQL:
			case MARIADB:
				return MYSQL;
			case ORACLE:
			case ORACLE_12C:
				return ORACLE;
			case DM:
				return DM;
			case SQL_SERVER:
			case SQL_SERVER2005:
				return SQLSERVER;
			case KINGBASE_ES:
				return KINGBASE;
			case POSTGRE_SQL:
				return POSTGRESQL;
			default:
				throw new IllegalStateException("unsupported database: " + url);
		}
	}
}
