/*
 * Checks the script engine, the org directory look-ups and the header sign-in filter as injected
 * Spring beans. Script results follow from operator precedence and from the greetingScript bean
 * being visible by its name. Directory answers come from the directory data loaded in the test
 * context. The sign-in test runs the filter by hand for three headers.
 */
package com.vellalin.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.vellalin.ServiceTestSupport;
import com.vellalin.base.common.utils.UserContextUtils;
import com.vellalin.groovy.script.api.IGroovyScriptEngine;
import com.vellalin.org.api.GroupApi;
import com.vellalin.org.api.UserApi;
import com.vellalin.org.api.model.IGroup;
import com.vellalin.org.api.model.IUser;
import com.vellalin.org.impl.HeaderSignInFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The script engine, the org directory and the header sign-in as the service's beans use them.
 */
class StandInsTest extends ServiceTestSupport {

	@Autowired
	private IGroovyScriptEngine scriptEngine;

	@Autowired
	private UserApi userApi;

	@Autowired
	private GroupApi groupApi;

	@Autowired
	private HeaderSignInFilter signInFilter;

	@Test
	void evaluatesScriptsWithVariablesAndScriptBeans() {
		// Multiplication binds first: 1 + 3 * 2 is 7.
		assertEquals(7, scriptEngine.evaluate("a + b * 2", Map.of("a", 1, "b", 3)));
		assertEquals("Hello Bob", scriptEngine.evaluate("greetingScript.greet(name)", Map.of("name", "Bob")));
	}

	@Test
	void answersFromTheDirectory() {
		Map<String, String> groups = groupApi.getByUserId("2").stream()
				.collect(Collectors.toMap(IGroup::getGroupType, IGroup::getGroupId));
		// User 2 belongs to one group of each type.
		assertEquals(Map.of("org", "org2", "post", "post1", "role", "role2"), groups);
		assertEquals(List.of("alice", "bob"), userApi.getByGroupTypeAndGroupIds("org", Set.of("org2")).stream()
				.map(IUser::getUsername).collect(Collectors.toList()));
		assertEquals(List.of("bob", "carol"), userApi.getByGroupTypeAndGroupIds("post", Set.of("post2")).stream()
				.map(IUser::getUsername).collect(Collectors.toList()));
	}

	@Test
	void signsInTheHeaderUser() throws Exception {
		List<String> seen = new ArrayList<>();
		// A known id, an unknown id and no header at all; only the first should sign anyone in.
		for (String header : new String[] {"3", "99", null}) {
			// A new request each round, since OncePerRequestFilter marks a request as filtered and
			// would skip the filter on a reused one.
			MockHttpServletRequest request = new MockHttpServletRequest("GET", "/any");
			if (header != null) {
				request.addHeader(USER_HEADER, header);
			}
			signInFilter.doFilter(request, new MockHttpServletResponse(),
					(req, res) -> seen.add(UserContextUtils.getUserId() + "@" + UserContextUtils.getGroupId()));
			// Called directly, the filter has no base filter to clear the context afterwards;
			// without this, user 3 would still be seen in the later rounds.
			UserContextUtils.clear();
		}
		assertEquals(List.of("3@org2", "null@null", "null@null"), seen);
		// Confirms that the last clear left no user behind.
		assertNull(UserContextUtils.getUserId());
	}
}
