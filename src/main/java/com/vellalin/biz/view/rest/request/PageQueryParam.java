/*
 * Redeclares the paging size inherited from QueryParamDTO so that bean validation rejects any page
 * size above 1000.
 */
package com.vellalin.biz.view.rest.request;

import com.vellalin.base.api.dto.QueryParamDTO;

import javax.validation.constraints.Max;

/**
 * 分页查询参数对象基类
 */
public class PageQueryParam extends QueryParamDTO{

	@Max(1000)
	protected long pageSize;

	@Override
	public long getPageSize() {
		return pageSize;
	}

	@Override
	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

}
