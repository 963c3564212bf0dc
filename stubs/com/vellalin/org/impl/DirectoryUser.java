/*
 * Stand-in for the platform's org directory module (not part of this service): a user read from org-directory.json.
 */
package com.vellalin.org.impl;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonProperty.Access;
import com.vellalin.org.api.model.IUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A user of the directory file with the ids of the groups the user belongs to and of the user's main org.
 */
public class DirectoryUser implements IUser {

	private String userId;

	private String username;

	private String fullName;

	@JsonProperty(access = Access.WRITE_ONLY)
	private String mainOrgId;

	@JsonProperty(access = Access.WRITE_ONLY)
	private List<String> groupIds = new ArrayList<>();

	@Override
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMainOrgId() {
		return mainOrgId;
	}

	public void setMainOrgId(String mainOrgId) {
		this.mainOrgId = mainOrgId;
	}

	public List<String> getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(List<String> groupIds) {
		this.groupIds = groupIds;
	}
}
