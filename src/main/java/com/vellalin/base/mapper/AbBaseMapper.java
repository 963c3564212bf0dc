package com.vellalin.base.mapper;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.query.AbQueryFilter;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.cursor.Cursor;

/**
 * Base of the entity mappers: MyBatis-Plus {@link BaseMapper} plus the statements that
 * {@link com.vellalin.base.config.AbSqlInjector} adds to every mapper. Not a mapper itself.
 */
public interface AbBaseMapper<T> extends BaseMapper<T> {

	/**
	 * Selects the rows of the entity's table matching the filter's conditions, in the filter's
	 * order; one page with its total when the filter has a page.
	 */
	PageListDTO<T> query(AbQueryFilter filter);

	/**
	 * Selects like selectList, read row by row; iterate it inside a transaction.
	 */
	Cursor<T> queryCursorByWrapper(@Param("ew") Wrapper<T> queryWrapper);

	/**
	 * Inserts the entities in one statement (ids and audit fields filled); the list must not be
	 * empty.
	 */
	int bulkCreate(@Param("list") List<T> list);
}
