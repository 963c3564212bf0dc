package com.vellalin.base.query;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

/**
 * A page request (current page from 1, page size), a MyBatis-Plus {@link Page}.
 */
public class AbPage<T> extends Page<T> {

	private static final long serialVersionUID = 1L;

	public AbPage() {
		super();
	}

	public AbPage(long current, long size) {
		super(current, size);
	}
}
