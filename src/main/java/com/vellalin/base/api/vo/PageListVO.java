/*
 * Holds one page of results as a plain object, so Jackson writes rows, total, page and pageSize,
 * unlike PageListDTO, which writes as a bare array. ApiResponse.success(PageListDTO) builds it
 * with the copy constructor.
 */
package com.vellalin.base.api.vo;

import com.vellalin.base.api.dto.PageListDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of results as sent to clients: rows, total, page and pageSize.
 */
public class PageListVO<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<T> rows;

	private long total;

	private long page;

	private long pageSize;

	public PageListVO() {
		this.rows = new ArrayList<>();
	}

	/**
	 * Copies the rows and paging data of a page.
	 */
	public PageListVO(PageListDTO<T> page) {
		// A null page gives empty rows and leaves the three counters at 0. Rows go into a new
		// list, so later adds or removes on the DTO leave them unchanged.
		this.rows = page == null ? new ArrayList<>() : new ArrayList<>(page);
		if (page != null) {
			this.total = page.getTotal();
			this.page = page.getPage();
			this.pageSize = page.getPageSize();
		}
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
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
