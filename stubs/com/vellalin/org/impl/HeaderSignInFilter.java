/*
 * Stand-in for the platform's sign-in (not part of this service): takes the current user from a request header.
 */
package com.vellalin.org.impl;

import com.vellalin.base.common.utils.UserContextUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Signs the request in as the directory user whose id the header X-Ab-User carries, with the user's main org as
 * the current group. No header or an unknown id leaves the request without a user. The base's own filter, which
 * runs before this one, clears the user context after the request.
 */
@Component
public class HeaderSignInFilter extends OncePerRequestFilter implements Ordered {

	/** Request header holding the signed-in user's id. */
	public static final String USER_HEADER = "X-Ab-User";

	private final OrgDirectory orgDirectory;

	public HeaderSignInFilter(OrgDirectory orgDirectory) {
		this.orgDirectory = orgDirectory;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		DirectoryUser user = orgDirectory.getUser(request.getHeader(USER_HEADER));
		if (user != null) {
			UserContextUtils.setUser(user);
			UserContextUtils.setGroup(orgDirectory.getMainOrg(user.getUserId()));
		}
		chain.doFilter(request, response);
	}

	/**
	 * Runs right after the base's filter that clears the user context.
	 */
	@Override
	public int getOrder() {
		return Ordered.HIGHEST_PRECEDENCE + 10;
	}
}
