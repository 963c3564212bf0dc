package com.vellalin.biz.api.object;

import java.util.List;

/**
 * One node of a business object's table relation tree.
 */
public interface IBizObjectRel {

	/**
	 * The parent node, or null at the root.
	 */
	IBizObjectRel getParent();

	/**
	 * The child nodes.
	 */
	List<IBizObjectRel> getChild();
}
