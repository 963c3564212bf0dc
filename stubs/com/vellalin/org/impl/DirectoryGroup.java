/*
 * Stand-in for the platform's org directory module (not part of this service): a group read from org-directory.json.
 */
package com.vellalin.org.impl;

import com.vellalin.org.api.model.IGroup;

/**
 * An org, post or role of the directory file.
 */
public class DirectoryGroup implements IGroup {

	private String groupId;

	private String groupCode;

	private String groupName;

	private String groupType;

	@Override
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	@Override
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * One of "org", "post" and "role".
	 */
	@Override
	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
}
