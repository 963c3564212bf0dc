package com.vellalin.biz.api.object;

/**
 * A business object: a tree of related tables.
 */
public interface IBizObject {

	/**
	 * The root of the object's table relation tree.
	 */
	IBizObjectRel getRel();
}
