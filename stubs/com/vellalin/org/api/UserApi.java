/*
 * Stand-in for the platform's org directory module (not part of this service): the user look-ups.
 */
package com.vellalin.org.api;

import com.vellalin.org.api.model.IUser;

import java.util.Collection;
import java.util.Set;

/**
 * Finds users of the org directory.
 */
public interface UserApi {

	/**
	 * Returns the users that belong to any of the given groups of one type.
	 *
	 * @param groupType group type: org, post or role
	 * @param groupIds  ids of the groups
	 * @return the members, each once
	 */
	Collection<? extends IUser> getByGroupTypeAndGroupIds(String groupType, Set<String> groupIds);

}
