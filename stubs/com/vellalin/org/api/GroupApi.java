/*
 * Stand-in for the platform's org directory module (not part of this service): the group look-ups.
 */
package com.vellalin.org.api;

import com.vellalin.org.api.model.IGroup;

import java.util.List;

/**
 * Finds groups (orgs, posts and roles) of the org directory.
 */
public interface GroupApi {

	/**
	 * Returns every org, post and role the user belongs to.
	 *
	 * @param userId user id
	 * @return the groups; empty for an unknown user
	 */
	List<? extends IGroup> getByUserId(String userId);

}
