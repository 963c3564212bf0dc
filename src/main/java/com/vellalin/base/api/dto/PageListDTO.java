package com.vellalin.base.api.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of query results: the list itself holds the rows, and it carries the total row count,
 * the current page number and the page size. Jackson writes it as a bare array; use
 * {@link com.vellalin.base.api.vo.PageListVO} to send the paging data along.
 */
public class PageListDTO<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	private long total;

	private long page;

	private long pageSize;

	public PageListDTO() {
		super();
	}

	/**
	 * Creates a page holding the given rows.
	 */
	public PageListDTO(long pageSize, long currentPage, long total, List<T> rows) {
		super(rows == null ? new ArrayList<>() : rows);
		this.pageSize = pageSize;
		this.page = currentPage;
		this.total = total;
	}

	/**
	 * Returns the rows of this page (this list itself).
	 */
	public List<T> getRows() {
		return this;
	}

	/**
	 * Replaces the rows of this page.
	 */
	public void setRows(List<T> rows) {
		if (rows == this) {
			return;
		}
		clear();
		if (rows != null) {
			addAll(rows);
		}
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getPage() {
		return page;
	}

	public void setPage(long page) {
		this.page = page;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

}
