package com.vellalin.base.manager.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.base.query.AbQueryFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ResolvableType;

/**
 * Base of the entity managers, on the entity's {@link AbBaseMapper} (found by its generic type).
 */
public abstract class AbBaseManagerImpl<T> implements AbBaseManager<T> {

	/** Property holding an entity's business code. */
	private static final String CODE_PROPERTY = "code";

	@Autowired
	private AbBaseMapper<T> baseMapper;

	private Class<?> entityClass;

	/**
	 * Returns the mapper of the entity.
	 */
	public AbBaseMapper<T> getBaseMapper() {
		return baseMapper;
	}

	@Override
	public int create(T entity) {
		// MyBatis-Plus puts the assigned id on the entity during the insert.
		return baseMapper.insert(entity);
	}

	@Override
	public int update(T entity) {
		return baseMapper.updateById(entity);
	}

	/**
	 * Updates the rows matching the wrapper with the entity's non-null fields (or only the
	 * wrapper's set clauses when the entity is null).
	 */
	public int update(T entity, Wrapper<T> wrapper) {
		return baseMapper.update(entity, wrapper);
	}

	@Override
	public int createOrUpdate(T entity) {
		TableInfo tableInfo = tableInfo();
		Object id = tableInfo.getPropertyValue(entity, tableInfo.getKeyProperty());
		if (id == null || StrUtil.isEmpty(id.toString())) {
			return create(entity);
		}
		return update(entity);
	}

	@Override
	public T getById(Serializable id) {
		return baseMapper.selectById(id);
	}

	@Override
	public List<T> selectByIds(Collection<? extends Serializable> ids) {
		if (ids == null || ids.isEmpty()) {
			return new ArrayList<>();
		}
		return baseMapper.selectBatchIds(ids);
	}

	/**
	 * Returns the one row matching the wrapper, or null.
	 */
	public T selectOne(Wrapper<T> wrapper) {
		return baseMapper.selectOne(wrapper);
	}

	/**
	 * Returns the rows matching the wrapper.
	 */
	public List<T> selectByWrapper(Wrapper<T> wrapper) {
		return baseMapper.selectList(wrapper);
	}

	/**
	 * Counts the rows matching the wrapper.
	 */
	public long selectCount(Wrapper<T> wrapper) {
		Long count = baseMapper.selectCount(wrapper);
		return count == null ? 0L : count;
	}

	@Override
	public T getByCode(String code) {
		return baseMapper.selectOne(new QueryWrapper<T>().eq(codeColumn(), code));
	}

	@Override
	public boolean checkCode(T entity, String code) {
		QueryWrapper<T> wrapper = new QueryWrapper<T>().eq(codeColumn(), code);
		TableInfo tableInfo = tableInfo();
		Object id = entity == null ? null : tableInfo.getPropertyValue(entity, tableInfo.getKeyProperty());
		if (id != null && StrUtil.isNotEmpty(id.toString())) {
			wrapper.ne(tableInfo.getKeyColumn(), id);
		}
		return selectCount(wrapper) == 0;
	}

	@Override
	public void bulkCreate(Iterable<? extends T> entities) {
		if (entities == null) {
			return;
		}
		List<T> list = new ArrayList<>();
		entities.forEach(list::add);
		if (!list.isEmpty()) {
			baseMapper.bulkCreate(list);
		}
	}

	@Override
	public int removeById(Serializable id) {
		return baseMapper.deleteById(id);
	}

	@Override
	public int removeByIds(Collection<? extends Serializable> ids) {
		if (ids == null || ids.isEmpty()) {
			return 0;
		}
		return baseMapper.deleteBatchIds(ids);
	}

	@Override
	public int remove(Wrapper<T> wrapper) {
		return baseMapper.delete(wrapper);
	}

	@Override
	public PageListDTO<T> query(AbQueryFilter filter) {
		return baseMapper.query(filter);
	}

	/**
	 * Returns the MyBatis-Plus table data of the entity.
	 */
	protected TableInfo tableInfo() {
		if (entityClass == null) {
			entityClass = ResolvableType.forClass(getClass()).as(AbBaseManagerImpl.class).resolveGeneric(0);
		}
		TableInfo tableInfo = TableInfoHelper.getTableInfo(entityClass);
		if (tableInfo == null) {
			throw new IllegalStateException("no table info for " + entityClass);
		}
		return tableInfo;
	}

	private String codeColumn() {
		TableInfo tableInfo = tableInfo();
		for (TableFieldInfo field : tableInfo.getFieldList()) {
			if (CODE_PROPERTY.equals(field.getProperty())) {
				return field.getColumn();
			}
		}
		throw new IllegalStateException(tableInfo.getEntityType().getSimpleName() + " has no code property");
	}
}
