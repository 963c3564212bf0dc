/*
 * Drives the Oracle and SQL Server operators against JDBC mocks and checks either the SQL they
 * send or how they map catalog rows. JUnit Jupiter creates one instance per test method, so each
 * test gets fresh mocks. connect wires them so that any connection hands out the shared statement
 * and any prepared query returns the shared result set. DDL tests read the executed statements
 * through executed(), in call order. Metadata tests script the result set's next() and column
 * values, so successive queries see those rows in turn.
 */
package com.vellalin.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.vellalin.jdbc.api.DbOperator;
import com.vellalin.jdbc.api.TableOperator;
import com.vellalin.jdbc.api.model.DefaultTableColumn;
import com.vellalin.jdbc.api.model.TableColumn;
import com.vellalin.jdbc.api.model.TableIndex;
import com.vellalin.jdbc.api.model.TableInfo;
import com.vellalin.jdbc.api.model.TableInfoImpl;
import com.vellalin.jdbc.core.oracle.OracleMetadataProvider;
import com.vellalin.jdbc.core.sqlserver.SqlServerMetaQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The Oracle and SQL Server operators over a mocked connection, as no such server runs here: the
 * DDL they execute, Oracle's NULLABLE flag and SQL Server's index columns read back. Catalog
 * queries find nothing unless a test gives rows.
 */
class OracleSqlServerDdlTest {

	final DataSource dataSource = mock(DataSource.class);

	final Statement statement = mock(Statement.class);

	/**
	 * One result set answers every prepared query; an unstubbed next() on a mock returns false, so
	 * a query finds no rows unless a test stubs them.
	 */
	final ResultSet rows = mock(ResultSet.class);

	@BeforeEach
	void connect() throws SQLException {
		Connection connection = mock(Connection.class);
		PreparedStatement query = mock(PreparedStatement.class);
		when(dataSource.getConnection()).thenReturn(connection);
		// AB is the schema that the SQL Server ALTER statements below qualify the table with.
		when(connection.getSchema()).thenReturn("AB");
		when(connection.createStatement()).thenReturn(statement);
		when(connection.prepareStatement(anyString())).thenReturn(query);
		when(query.executeQuery()).thenReturn(rows);
	}

	/** The statements run by the script runner, which collapses whitespace. */
	List<String> executed() throws SQLException {
		ArgumentCaptor<String> sql = ArgumentCaptor.forClass(String.class);
		// atLeastOnce fails the test if nothing was executed; getAllValues keeps the order of the
		// calls.
		verify(statement, atLeastOnce()).execute(sql.capture());
		return sql.getAllValues();
	}

	static DefaultTableColumn column(String name, int length, int primary, int required) {
		DefaultTableColumn column = new DefaultTableColumn();
		column.setName(name);
		column.setType("varchar");
		column.setLength(length);
		column.setPrimary(primary);
		column.setRequired(required);
		return column;
	}

	static TableInfo table(String name, String comment, TableColumn... columns) {
		// The index list is empty, so the CREATE statements carry only the columns and the primary
		// key.
		return new TableInfoImpl(name, comment, t -> List.of(columns), t -> List.of());
	}

	@Test
	void oracleCreatesTableAndAltersItsColumns() throws Exception {
		DbOperator oracle = new OracleMetadataProvider(dataSource, new JdbcTemplate(dataSource));
		TableOperator operator = oracle.getTableOperator(table("T_ORA", "Bob's", column("ID_", 64, 1, 0), column("NAME_", 50, 0, 0)));
		operator.createTable(true);
		// NAME_ goes from optional to required, from 50 to 100 and to a new name. The expected
		// list shows the MODIFY with NOT NULL under the old name, then the rename, then the
		// comment under the new name.
		operator.changeColumn(column("NAME_", 50, 0, 0), column("TITLE_", 100, 0, 1));
		// a column already NOT NULL is not made NOT NULL again
		operator.changeColumn(column("ID_", 64, 1, 1), column("ID_", 100, 1, 1));
		// Quotes in comments are doubled, so Bob's becomes 'Bob''s'. Columns without a comment get
		// an empty COMMENT statement on change but none at create.
		assertEquals(List.of("CREATE TABLE T_ORA ( ID_ NVARCHAR2(64), NAME_ NVARCHAR2(50), PRIMARY KEY (ID_) )",
				"COMMENT ON TABLE T_ORA IS 'Bob''s'",
				"ALTER TABLE T_ORA MODIFY (NAME_ NVARCHAR2(100) NOT NULL)",
				"ALTER TABLE T_ORA RENAME COLUMN NAME_ TO TITLE_",
				"COMMENT ON COLUMN T_ORA.TITLE_ IS ''",
				"ALTER TABLE T_ORA MODIFY (ID_ NVARCHAR2(100))",
				"COMMENT ON COLUMN T_ORA.ID_ IS ''"), executed());
	}

	@Test
	void oracleNullableColumnIsNotRequired() throws Exception {
		// next() answers true, false for the first query's single row, then true, true, false for
		// two rows; past the stubbed values Mockito repeats the last one, false.
		when(rows.next()).thenReturn(true, false, true, true, false);
		when(rows.getString("TABLE_NAME")).thenReturn("T_ORA");
		when(rows.getString("COLUMN_NAME")).thenReturn("ID_", "NAME_");
		when(rows.getString("DATA_TYPE")).thenReturn("NVARCHAR2");
		// N maps to required 1 and Y to required 0, giving the list 1, 0.
		when(rows.getString("NULLABLE")).thenReturn("N", "Y");
		List<? extends TableColumn> columns = new OracleMetadataProvider(dataSource, new JdbcTemplate(dataSource)).getTable("T_ORA").getColumns();
		assertEquals(List.of(1, 0), columns.stream().map(TableColumn::getRequired).toList());
	}

	@Test
	void sqlServerKeysThePrimaryColumnsOnly() throws Exception {
		DbOperator sqlServer = new SqlServerMetaQuery(dataSource, new JdbcTemplate(dataSource));
		// id_ is primary but not required and still gets NOT NULL, while note_ is neither and gets
		// NULL. t_nokey has no primary column, so its CREATE has no PRIMARY KEY clause, and
		// neither CREATE names the schema.
		sqlServer.getTableOperator(table("t_key", null, column("id_", 64, 1, 0), column("name_", 50, 0, 1))).createTable(true);
		sqlServer.getTableOperator(table("t_nokey", null, column("name_", 50, 0, 1), column("note_", 50, 0, 0))).createTable(true);
		assertEquals(List.of("CREATE TABLE [t_key] ( [id_] NVARCHAR(64) NOT NULL, [name_] NVARCHAR(50) NOT NULL, PRIMARY KEY([id_]) )",
				"CREATE TABLE [t_nokey] ( [name_] NVARCHAR(50) NOT NULL, [note_] NVARCHAR(50) NULL )"), executed());
	}

	@Test
	void sqlServerChangesAColumnWithoutItsDefault() throws Exception {
		TableOperator operator = new SqlServerMetaQuery(dataSource, new JdbcTemplate(dataSource)).getTableOperator(table("t_key", null, column("id_", 64, 1, 0)));
		DefaultTableColumn name = column("name_", 100, 0, 1);
		// ALTER COLUMN takes no DEFAULT
		name.setDefaultValue("n/a");
		// The same column is given as old and new, so only the type, length and nullability change
		// is expected.
		operator.changeColumn(name, name);
		assertEquals(List.of("ALTER TABLE [AB].[t_key] ALTER COLUMN [name_] NVARCHAR(100) NOT NULL"),
				executed().stream().filter(sql -> sql.startsWith("ALTER")).toList());
	}

	@Test
	void sqlServerIndexListsItsColumns() throws Exception {
		ResultSetMetaData meta = mock(ResultSetMetaData.class);
		when(rows.getMetaData()).thenReturn(meta);
		when(meta.getColumnCount()).thenReturn(2);
		when(meta.getColumnLabel(1)).thenReturn("index_name");
		when(meta.getColumnLabel(2)).thenReturn("columns");
		// As in the Oracle test, the first query sees one row and the second sees two; the index
		// rows are read by position through the metadata's two column labels.
		when(rows.next()).thenReturn(true, false, true, true, false);
		when(rows.getString("TABLE_NAME")).thenReturn("t_key");
		when(rows.getObject(1)).thenReturn("PK_t_key", "t_key_idx1");
		when(rows.getObject(2)).thenReturn("id_", "name_, id_");
		Map<String, String> indexes = new SqlServerMetaQuery(dataSource, new JdbcTemplate(dataSource)).getTable("t_key").getIndexes().stream()
				.collect(Collectors.toMap(TableIndex::getName, index -> index.getIndexType() + " " + String.join("|", index.getColumnNames())));
		// The expected map has PK_t_key as NORMAL over id_ and t_key_idx1 as UNION over name_ and
		// id_. The comma-separated column text is split and trimmed, keeping its order.
		assertEquals(Map.of("PK_t_key", "NORMAL id_", "t_key_idx1", "UNION name_|id_"), indexes);
	}
}
