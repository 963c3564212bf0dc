package com.vellalin.base.utils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * JDBC helpers.
 */
public final class JdbcUtils {

	private JdbcUtils() {
	}

	/**
	 * Returns the schema of a connection of the DataSource (on Oracle, where the driver gives
	 * none, the user name).
	 */
	public static String getConnectionSchema(DataSource dataSource) {
		try (Connection connection = dataSource.getConnection()) {
			String schema = connection.getSchema();
			if (schema == null || schema.isEmpty()) {
				schema = connection.getMetaData().getUserName();
			}
			return schema;
		} catch (SQLException e) {
			throw new IllegalStateException("cannot read the schema of the data source", e);
		}
	}
}
