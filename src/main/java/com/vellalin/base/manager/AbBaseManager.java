package com.vellalin.base.manager;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.query.AbQueryFilter;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * The common operations of an entity's manager.
 */
public interface AbBaseManager<T> {

	/**
	 * Inserts the entity and puts the generated id on it; returns the inserted row count.
	 */
	int create(T entity);

	/**
	 * Updates the entity by id (with the version check when it has one); returns the updated row
	 * count (0 when the version is outdated).
	 */
	int update(T entity);

	/**
	 * Inserts the entity when its id is empty, else updates it by id; returns the row count.
	 */
	int createOrUpdate(T entity);

	/**
	 * Returns the entity with the id, or null.
	 */
	T getById(Serializable id);

	/**
	 * Returns the entities with the ids.
	 */
	List<T> selectByIds(Collection<? extends Serializable> ids);

	/**
	 * Returns the entity with the code (column of the "code" property), or null.
	 */
	T getByCode(String code);

	/**
	 * Tells whether the code is free for the entity: false when another row already has it.
	 */
	boolean checkCode(T entity, String code);

	/**
	 * Inserts the entities (walked once); nothing happens for none.
	 */
	void bulkCreate(Iterable<? extends T> entities);

	/**
	 * Deletes the entity with the id; returns the row count.
	 */
	int removeById(Serializable id);

	/**
	 * Deletes the entities with the ids; returns the row count.
	 */
	int removeByIds(Collection<? extends Serializable> ids);

	/**
	 * Deletes the rows matching the wrapper; returns the row count.
	 */
	int remove(Wrapper<T> wrapper);

	/**
	 * Returns the rows matching the filter, one page of them when it has a page.
	 */
	PageListDTO<T> query(AbQueryFilter filter);
}
