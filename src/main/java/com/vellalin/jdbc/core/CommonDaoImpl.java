/*
 * Runs raw SQL through CommonDaoMapper for plain, paged and filter-driven queries. The filter
 * methods hand the SQL text to the mapper as the "sql" parameter of the filter itself, so the call
 * changes the caller's filter object.
 */
package com.vellalin.jdbc.core;

import cn.hutool.core.map.CaseInsensitiveMap;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.query.AbPage;
import com.vellalin.base.query.AbQueryFilter;
import com.vellalin.base.query.impl.DefaultAbQueryFilter;
import com.vellalin.jdbc.api.CommonDao;
import com.vellalin.jdbc.core.mapper.CommonDaoMapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 查询Dao
 */
@Service("commonDao")
public class CommonDaoImpl implements CommonDao {

	private final CommonDaoMapper commonDaoMapper;

	public CommonDaoImpl(CommonDaoMapper commonDaoMapper) {
		this.commonDaoMapper = commonDaoMapper;
	}

	@Override
	public int execute(String sql) {
		return commonDaoMapper.execute(sql);
	}

	@Override
	public List<Map<String, Object>> queryList(String sql) {
		return commonDaoMapper.queryNoPage(sql);
	}

	@Override
	public List<Map<String, Object>> queryPage(String sql, AbPage page) {
		// The page is cast to the MyBatis-Plus IPage, so the AbPage passed in must also implement
		// IPage. The mapper fills its total and records, and these are copied along with size and
		// current into a PageListDTO.
		IPage<Map<String, Object>> queryPage = commonDaoMapper.query((IPage) page, sql);
		return new PageListDTO<>(queryPage.getSize(), queryPage.getCurrent(), queryPage.getTotal(), queryPage.getRecords());
	}

	@Override
	public List<CaseInsensitiveMap<String, Object>> queryByFilter(String sql, AbQueryFilter queryFilter) {
		queryFilter.addParam("sql", sql);
		return commonDaoMapper.queryByFilter(queryFilter);
	}

	@Override
	public List<CaseInsensitiveMap<String, Object>> queryNoPageByFilter(String sql, AbQueryFilter queryFilter) {
		queryFilter.addParam("sql", sql);
		// Only a DefaultAbQueryFilter has its page cleared so the mapper runs unpaged. The page
		// stays null on the caller's filter afterwards, and other filter types keep whatever page
		// they carry.
		if (queryFilter instanceof DefaultAbQueryFilter) {
			((DefaultAbQueryFilter) queryFilter).setPage(null);
		}
		return commonDaoMapper.queryNoPageByFilter(queryFilter);
	}


}
