package com.vellalin.biz.api.util;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.utils.UserContextUtils;
import com.vellalin.org.api.model.IGroup;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Values of the current user, org, date and time that default values, dialog conditions and SQL
 * templates name as ${currentUserId}, ${currentUserName}, ${currentOrgId}, ${currentOrgName},
 * ${curDate}, ${curTime} and ${curDateTime}.
 */
public class BizValUtil {

	private BizValUtil() {
	}

	/**
	 * The constants by name (without ${}), as a new mutable map; missing user or org values are "".
	 */
	public static Map<String, Object> getConstantMap() {
		Date now = new Date();
		Map<String, Object> map = new HashMap<>();
		map.put("currentUserId", StrUtil.nullToEmpty(UserContextUtils.getUserId()));
		map.put("currentUserName", StrUtil.nullToEmpty(UserContextUtils.getUserName()));
		map.put("currentOrgId", StrUtil.nullToEmpty(UserContextUtils.getGroupId()));
		map.put("currentOrgName", UserContextUtils.getGroup().map(IGroup::getGroupName).orElse(""));
		map.put("curDate", DateUtil.formatDate(now));
		map.put("curTime", DateUtil.formatTime(now));
		map.put("curDateTime", DateUtil.formatDateTime(now));
		return map;
	}

	/**
	 * The constants under both their bare names and their ${name} form.
	 */
	public static Map<String, Object> getConstantAllMap() {
		Map<String, Object> map = getConstantMap();
		new HashMap<>(map).forEach((k, v) -> map.put("${" + k + "}", v));
		return map;
	}

	/**
	 * Whether the text holds a ${...} expression.
	 */
	public static boolean containScript(String text) {
		return text != null && text.matches("(?s).*\\$\\{[^}]+}.*");
	}

	/**
	 * The value of an expression: a text that is exactly one ${constant} gives that constant's
	 * value, constants inside a longer text are replaced, and any other text is returned as it is.
	 */
	public static Object getObject(String expr) {
		if (!containScript(expr)) {
			return expr;
		}
		Map<String, Object> constants = getConstantMap();
		String trimmed = expr.trim();
		if (trimmed.startsWith("${") && trimmed.indexOf('}') == trimmed.length() - 1) {
			String name = trimmed.substring(2, trimmed.length() - 1).trim();
			if (constants.containsKey(name)) {
				return constants.get(name);
			}
		}
		String result = expr;
		for (Map.Entry<String, Object> e : constants.entrySet()) {
			result = result.replace("${" + e.getKey() + "}", String.valueOf(e.getValue()));
		}
		return result;
	}
}
