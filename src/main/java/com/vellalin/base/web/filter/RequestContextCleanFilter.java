package com.vellalin.base.web.filter;

import com.vellalin.base.common.utils.ThreadMapUtil;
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
 * The outermost filter: after each request it clears the thread's map and user context, so
 * nothing passes to the next request served by the same thread.
 */
@Component
public class RequestContextCleanFilter extends OncePerRequestFilter implements Ordered {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		try {
			chain.doFilter(request, response);
		} finally {
			ThreadMapUtil.clear();
			UserContextUtils.clear();
		}
	}

	@Override
	public int getOrder() {
		return Ordered.HIGHEST_PRECEDENCE;
	}
}
