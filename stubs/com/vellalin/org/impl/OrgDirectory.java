/*
 * Stand-in for the platform's org directory module (not part of this service): serves UserApi and GroupApi
 * from the data file org-directory.json on the classpath (kept in stubs/).
 */
package com.vellalin.org.impl;

import cn.hutool.core.io.resource.ResourceUtil;

import com.fasterxml.jackson.databind.JsonNode;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.org.api.GroupApi;
import com.vellalin.org.api.UserApi;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * The org directory: users, orgs, posts and roles with their memberships, read once from org-directory.json.
 */
@Service("orgDirectory")
public class OrgDirectory implements UserApi, GroupApi {

	/** Classpath location of the directory data. */
	public static final String DATA_FILE = "org-directory.json";

	private final Map<String, DirectoryUser> users = new LinkedHashMap<>();

	private final Map<String, DirectoryGroup> groups = new LinkedHashMap<>();

	public OrgDirectory() {
		JsonNode root = JsonUtils.toJSONNode(ResourceUtil.readUtf8Str(DATA_FILE));
		for (JsonNode node : root.path("groups")) {
			DirectoryGroup group = JsonUtils.parseObject(node, DirectoryGroup.class);
			groups.put(group.getGroupId(), group);
		}
		for (JsonNode node : root.path("users")) {
			DirectoryUser user = JsonUtils.parseObject(node, DirectoryUser.class);
			users.put(user.getUserId(), user);
		}
	}

	/**
	 * Returns the user with this id, or null.
	 */
	public DirectoryUser getUser(String userId) {
		return userId == null ? null : users.get(userId);
	}

	/**
	 * Returns the user's main org, or null.
	 */
	public DirectoryGroup getMainOrg(String userId) {
		DirectoryUser user = getUser(userId);
		return user == null || user.getMainOrgId() == null ? null : groups.get(user.getMainOrgId());
	}

	@Override
	public List<DirectoryGroup> getByUserId(String userId) {
		DirectoryUser user = getUser(userId);
		if (user == null) {
			return List.of();
		}
		return user.getGroupIds().stream().map(groups::get).filter(Objects::nonNull).collect(Collectors.toList());
	}

	@Override
	public Collection<DirectoryUser> getByGroupTypeAndGroupIds(String groupType, Set<String> groupIds) {
		return users.values().stream()
				.filter(user -> user.getGroupIds().stream().map(groups::get).filter(Objects::nonNull)
						.anyMatch(group -> group.getGroupType().equals(groupType) && groupIds.contains(group.getGroupId())))
				.collect(Collectors.toList());
	}
}
