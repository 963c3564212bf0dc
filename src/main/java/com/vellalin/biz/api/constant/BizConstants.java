package com.vellalin.biz.api.constant;

/**
 * Constants shared by the custom dialogs: tree keys, the list style and the condition value types.
 */
public final class BizConstants {
	/** Key of a tree row's child count; the SQL alias arrives lower-cased as "childcount". */
	public static final String BIZ_CHILD_COUNT = "childCount";
	/** Root parent id, and the child count of a leaf. */
	public static final String BIZ_ROOT_ID = "0";
	/** Request key that asks for the children of a tree node. */
	public static final String BIZ_id = "id";
	/** The dialog style that may be paged (the LIST style key). */
	public static final String BIZ_TYPE = "list";
	/** Condition value type: text. */
	public static final String BIZ_VARCHAR = "varchar";
	/** Condition value type: number. */
	public static final String BIZ_NUMBER = "number";
	/** Condition value type: date. */
	public static final String BIZ_DATE = "date";

	private BizConstants() {
	}
}
