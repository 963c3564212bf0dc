package com.vellalin.biz.api.persistence;

import com.vellalin.biz.api.object.IBizObjectRel;

import java.util.List;
import java.util.Map;

/**
 * One row of one table of a business object, with its parent row and its child rows.
 */
public interface IBizData {

	/**
	 * The parent row, or null for the main row.
	 */
	IBizData getParent();

	/**
	 * The relation node of this row's table.
	 */
	IBizObjectRel getRel();

	/**
	 * The value of a column as text; an empty string when it has none.
	 */
	String getString(String code);

	/**
	 * Stores this row and its children.
	 */
	void save();

	/**
	 * Removes this row and its children.
	 */
	void remove();

	/**
	 * The child rows, keyed by table code.
	 */
	Map<String, List<IBizData>> getChild();

	/**
	 * The child rows of one table.
	 */
	List<IBizData> getChild(String tableCode);
}
