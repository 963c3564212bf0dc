package com.vellalin.base.common.utils;

import com.vellalin.org.api.model.IGroup;
import com.vellalin.org.api.model.IUser;

import java.util.Optional;

/**
 * The signed-in user and current group of the running request (set by the sign-in filter,
 * cleared after the request).
 */
public final class UserContextUtils {

	private static final ThreadLocal<IUser> USER = new ThreadLocal<>();

	private static final ThreadLocal<IGroup> GROUP = new ThreadLocal<>();

	private UserContextUtils() {
	}

	public static void setUser(IUser user) {
		USER.set(user);
	}

	public static void setGroup(IGroup group) {
		GROUP.set(group);
	}

	/**
	 * Forgets the user and the group of the current thread.
	 */
	public static void clear() {
		USER.remove();
		GROUP.remove();
	}

	public static Optional<IUser> getUser() {
		return Optional.ofNullable(USER.get());
	}

	/**
	 * Returns the current group; empty (never null) when there is none.
	 */
	public static Optional<IGroup> getGroup() {
		return Optional.ofNullable(GROUP.get());
	}

	/**
	 * Returns the id of the signed-in user, or null.
	 */
	public static String getUserId() {
		return getUser().map(IUser::getUserId).orElse(null);
	}

	/**
	 * Returns the full name of the signed-in user (the user name when it has none), or null.
	 */
	public static String getUserName() {
		return getUser().map(u -> u.getFullName() != null ? u.getFullName() : u.getUsername()).orElse(null);
	}

	/**
	 * Returns the id of the current group, or null.
	 */
	public static String getGroupId() {
		return getGroup().map(IGroup::getGroupId).orElse(null);
	}
}
