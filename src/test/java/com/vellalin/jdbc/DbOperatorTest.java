/*
 * Exercises table DDL against the test database through DbOperator and the TableOperator it hands
 * out. The first test builds a table from an in-memory description, finds it by a name pattern,
 * adds a column by changing that description and syncing, then drops it. The second creates a
 * table, reopens it by name, upserts rows, adds indexes and drops a column, comparing the
 * operator's own table info with a fresh read. Each table name gets a time-based suffix, and each
 * test drops its table in a finally block.
 */
package com.vellalin.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellalin.ServiceTestSupport;
import com.vellalin.jdbc.api.DbOperator;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.vellalin.jdbc.api.TableOperator;
import com.vellalin.jdbc.api.enums.TableIndexType;
import com.vellalin.jdbc.api.model.DefaultTableColumn;
import com.vellalin.jdbc.api.model.TableColumn;
import com.vellalin.jdbc.api.model.TableIndex;
import com.vellalin.jdbc.api.model.TableIndexImpl;
import com.vellalin.jdbc.api.model.TableInfo;
import com.vellalin.jdbc.api.model.TableInfoImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Creates, finds and alters a physical table through DbOperator and TableOperator.
 */
class DbOperatorTest extends ServiceTestSupport {

	@Autowired
	private DbOperator dbOperator;

	@Test
	void createsFindsAndAltersTable() {
		// System.nanoTime in base 36 gives a short suffix that differs between runs, so a table
		// left by an earlier run cannot make isTableExists true.
		String suffix = Long.toString(System.nanoTime(), 36);
		String name = "jdbct_" + suffix;
		// A mutable list captured by the column lambda: adding to it later changes what the table
		// info reports, which is how syncColumns sees the new column.
		List<TableColumn> columns = new ArrayList<>(List.of(
				column("id_", "varchar", 64, 1, "the row's id"),
				column("amount_", "number", 10, 0, "it's an amount")));
		TableOperator operator = dbOperator.getTableOperator(new TableInfoImpl(name, "Jdbc's test", t -> columns, t -> List.of()));
		assertFalse(operator.isTableExists());
		operator.createTable(true);
		try {
			// The % also covers the underscore after the prefix; with a unique suffix, exactly one
			// table is expected.
			List<TableInfo> found = dbOperator.listTables("jdbct%" + suffix);
			assertEquals(1, found.size());
			// The apostrophes in the table and column comments check that comments survive the DDL
			// quoting and read back unchanged.
			assertEquals("Jdbc's test", found.get(0).getComment());
			Map<String, TableColumn> read = found.get(0).getColumns().stream()
					.collect(Collectors.toMap(TableColumn::getName, c -> c));
			assertEquals("varchar", read.get("id_").getType());
			assertEquals(64, read.get("id_").getLength());
			assertEquals(1, read.get("id_").getPrimary());
			assertEquals("it's an amount", read.get("amount_").getComment());

			// The added column comes last in the read-back order asserted below.
			columns.add(column("remark_", "clob", 0, 0, "added"));
			operator.syncColumns();
			assertEquals(List.of("id_", "amount_", "remark_"), dbOperator.getTable(name).getColumns().stream()
					.map(TableColumn::getName).collect(Collectors.toList()));
		} finally {
			// Dropping in finally removes the table even when an assertion above fails.
			operator.dropTable();
		}
		assertFalse(operator.isTableExists());
	}

	@Test
	void upsertsRowsAndReadsIndexes() {
		String name = "jdbcu_" + Long.toString(System.nanoTime(), 36);
		List<TableColumn> columns = List.of(column("id_", "varchar", 64, 1, "id"), column("name_", "varchar", 64, 0, "name"),
				column("code_", "varchar", 64, 0, "code"));
		dbOperator.getTableOperator(new TableInfoImpl(name, "upsert", t -> columns, t -> List.of())).createTable(true);
		// Opened from the name alone, so this operator's table info is not the description used to
		// create the table.
		TableOperator operator = dbOperator.getTableOperatorByName(name);
		try {
			// a key not yet in the table is inserted, a known one updated, also when nothing changes
			assertEquals(1, operator.insertOrUpdate(Map.of("id_", "1", "name_", "a")));
			assertEquals(1, operator.insertOrUpdate(Map.of("id_", "1", "name_", "b")));
			assertEquals(1, operator.insertOrUpdate(Map.of("id_", "1", "name_", "b")));
			// An empty query wrapper selects every row; a single row proves that all three calls
			// kept one key.
			List<Map<String, Object>> rows = operator.queryList(Wrappers.query());
			assertEquals(1, rows.size());
			assertEquals("b", rows.get(0).get("name_"));

			operator.addIndex(new TableIndexImpl().withName(name + "_u").withIndexType(TableIndexType.UNIQUE).withColumnNames(List.of("code_")));
			operator.addIndex(new TableIndexImpl().withName(name + "_n").withIndexType(TableIndexType.NORMAL).withColumnNames(List.of("name_")));
			// Besides the two added indexes, the primary key shows up as an index named PRIMARY of
			// type UNIQUE.
			assertEquals(Map.of("PRIMARY", TableIndexType.UNIQUE, name + "_u", TableIndexType.UNIQUE, name + "_n", TableIndexType.NORMAL),
					operator.getTableInfo().getIndexes().stream().collect(Collectors.toMap(TableIndex::getName, TableIndex::getIndexType)));

			// the wrapper's table info follows a column change made through it
			assertEquals(3, operator.getTableInfo().getColumns().size());
			// Drops code_, the third column; the operator's info must then match a fresh getTable,
			// that is id_ and name_.
			operator.dropColumn(columns.get(2));
			assertEquals(dbOperator.getTable(name).getColumns().stream().map(TableColumn::getName).collect(Collectors.toList()),
					operator.getTableInfo().getColumns().stream().map(TableColumn::getName).collect(Collectors.toList()));
		} finally {
			operator.dropTable();
		}
	}

	/**
	 * The required flag copies primary, so key columns are required and all others are nullable.
	 */
	private static DefaultTableColumn column(String name, String type, int length, int primary, String comment) {
		DefaultTableColumn column = new DefaultTableColumn();
		column.setName(name);
		column.setType(type);
		column.setLength(length);
		column.setPrimary(primary);
		column.setRequired(primary);
		column.setComment(comment);
		return column;
	}
}
