/*
 * Stand-in for the platform's org directory module (not part of this service): an org, post or role.
 */
package com.vellalin.org.api.model;

/**
 * A group of the org directory: an org, a post or a role, told apart by its group type.
 */
public interface IGroup {

	String getGroupId();

	String getGroupCode();

	String getGroupName();

	String getGroupType();

}
