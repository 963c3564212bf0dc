/*
 * Persists business objects and serves them with their relation tree filled in. save writes the
 * row with a comma-wrapped list of the relations' table codes and evicts the cached copy. For
 * DB-persisted objects saved with dbOper, it then checks that each related table exists and may
 * add normal indexes on foreign-key columns. getFillObject loads by code, attaches each relation's
 * filled table, owning object and parent link, and caches the result per code. Deletes publish a
 * BizObjectEvent and evict the cache before the row is removed, and interface scripts run through
 * the Groovy engine.
 */
package com.vellalin.biz.object.manager.impl;

import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.vellalin.base.common.cache.RegionCacheUtil;
import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.manager.impl.AbBaseManagerImpl;
import com.vellalin.biz.api.object.BizObjectPersistenceType;
import com.vellalin.biz.api.object.BizObjectRelFkType;
import com.vellalin.biz.object.event.BizObjectEvent;
import com.vellalin.biz.object.entity.BizColumn;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.object.entity.BizTable;
import com.vellalin.biz.object.entity.inter.BoInterface;
import com.vellalin.biz.object.manager.BizObjectManager;
import com.vellalin.biz.object.manager.BizTableManager;
import com.vellalin.biz.object.mapper.BizObjectMapper;
import com.vellalin.groovy.script.api.IGroovyScriptEngine;
import com.vellalin.jdbc.api.TableOperator;
import com.vellalin.jdbc.api.enums.JdbcApiCodes;
import com.vellalin.jdbc.api.enums.TableIndexType;
import com.vellalin.jdbc.api.model.TableIndexImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("bizObjectManager")
public class BizObjectManagerImpl extends AbBaseManagerImpl<BizObject> implements BizObjectManager {

	/**
	 * Filled objects keyed by object code; getFillObject reads and fills it, while save and
	 * removeById evict entries.
	 */
	public final RegionCacheUtil<BizObject> cache = new RegionCacheUtil<>("BIZ_OBJECT");

	@Autowired
	BizTableManager bizTableManager;
	@Autowired
	BizObjectMapper bizObjectMapper;

	@Autowired
	IGroovyScriptEngine engine;

	/** One transaction: a refused save leaves no object row behind. */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void save(BizObject bizObject) {
		save(bizObject,true);
	}
	@Override
	public void save(BizObject bizObject,boolean dbOper) {
		// 计算表关联
		List<String> tableCodes = bizObject.getRel().list().stream().map(BizObjectRel::getTableCode).collect(Collectors.toList());
		// Wrapping in commas lets getByTableCode match whole codes: tables "a" and "b" give
		// ",a,b,", so searching ",a," never hits a code like "ab".
		bizObject.setTableCodes("," + StrUtil.join(",", tableCodes) + ",");
		bizObject.setRel(bizObject.getRel());

		// An empty id means a new object, and only then is the code checked for duplicates;
		// updates keep whatever code they carry.
		if (StrUtil.isEmpty(bizObject.getId())) {
			if (getByCode(bizObject.getCode()) != null) {
				throw new BusinessMessage(GlobalApiCodes.DATA_DUPLICATION.formatMessage("编码【{}】已存在", bizObject.getCode()));
			}
			this.create(bizObject);
		} else {
			this.update(bizObject);
		}
		// Evicting here also makes the getFillObject call below fill this instance instead of
		// returning a stale cached copy.
		cache.remove(bizObject.getCode());

		if (BizObjectPersistenceType.DB.equalsWithKey(bizObject.getPersistenceType()) && dbOper) {
			// Filling attaches each relation's BizTable, which newTableOperator needs.
			bizObject=getFillObject(bizObject);
			for (BizObjectRel rel : bizObject.getRel().list()) {
				TableOperator tableOperator = bizTableManager.newTableOperator(rel.getTable());
				// Tables are not created here; a missing physical table aborts the save with
				// TABLE_NOT_EXISTS.
				if (!tableOperator.isTableExists()) {
					throw new BusinessException(JdbcApiCodes.TABLE_NOT_EXISTS.formatDefaultMessage(rel.getTable().getName()));
				}
			}

			// save关联后 判断是否创建索引,按照对象配置去创建 默认创建非唯一索引
			if (NumberPool.BOOLEAN_TRUE.equals(bizObject.getSaveIndex())) {
				// Starts at the root relation; createIndexes recurses into the children.
				createIndexes(bizObject.getRel());
			}
		}
	}

	/**
	 * Collects the foreign-key column names of one relation, builds one index per table over all
	 * the collected names, then repeats for each child relation.
	 */
	private void createIndexes(BizObjectRel rel) {
		List<String> ownIndex = new ArrayList<>();
		List<String> parentIndex = new ArrayList<>();
		if (rel.getFks() != null) {
			rel.getFks().forEach(fk -> {
				BizColumn fkc = rel.getTable().getColumnByCode(fk.getFrom());
				// CHILD_FIELD keys go to the parent table's list with the parent's column (the key's
				// value), and every other type to this relation's own table.
				if (BizObjectRelFkType.CHILD_FIELD.equalsWithKey(fk.getType())) {
					parentIndex.add(rel.getParent().getTable().getColumnByCode(fk.getValue()).getName());
				} else {
					ownIndex.add(fkc.getName());
				}
			});
		}

		// All names in a list go into a single index: keys from columns x and y give one index
		// over (x, y), not two.
		if (ownIndex.size() > 0) {
			createIndex(rel.getTable(), ownIndex);
		}
		if (parentIndex.size() > 0 && rel.getParent() != null) {
			createIndex(rel.getParent().getTable(), parentIndex);
		}

		// 子表
		rel.getChildren().forEach(this::createIndexes);
	}

	// 创建索引
	private void createIndex(BizTable table, List<String> columnNames) {
		// Each call builds a fresh operator for the table and adds a NORMAL index through
		// addIndexIfAbsent.
		TableOperator tableOperator = bizTableManager.newTableOperator(table);
		TableIndexImpl index = new TableIndexImpl();
		index.setIndexType(TableIndexType.NORMAL);
		index.setColumnNames(columnNames);
		tableOperator.addIndexIfAbsent(index);
	}

	@Override
	public BizObject getByCode(String code) {
		// Exact match on code; null means no object has that code.
		LambdaQueryWrapper<BizObject> queryWrapper = Wrappers.lambdaQuery(BizObject.class).eq(BizObject::getCode, code);
		return selectOne(queryWrapper);
	}

	@Override
	public List<BizObject> getByTableCode(String tableCode) {
		QueryWrapper<BizObject> queryWrapper = new QueryWrapper<>();
		// The pattern relies on the ",code1,code2," format that save writes into table_codes_.
		queryWrapper.like("table_codes_","%,"+tableCode+","+"%");
		return selectByWrapper(queryWrapper);
	}

	@Override
	public BizObject getFillObject(String code) {
		// A hit returns the shared cached instance, so callers see the same filled object.
		BizObject bizObject = cache.get(code);
		if (bizObject != null) {
			return bizObject;
		}
		bizObject = getByCode(code);
		// A missing code is not cached, so each later call for it queries the database again.
		if (bizObject == null) {
			return null;
		}
		bizObject = getFillObject(bizObject);
		cache.put(code, bizObject);
		return bizObject;
	}

	@Override
	public BizObject getFillObject(BizObject bizObject) {
		// When a copy is cached, that copy is returned and the argument is left unfilled.
		if (cache.get(bizObject.getCode()) != null) {
			return cache.get(bizObject.getCode());
		}

		// Each relation gets its fully loaded table and a back-reference to the owning object.
		bizObject.getRel().list().forEach(rel -> {
			rel.setTable(bizTableManager.getFillTable(rel.getTableCode()));
			rel.setObject(bizObject);
		});

		linkParents(bizObject.getRel());
		return bizObject;
	}

	/**
	 * Depth-first walk setting each child's parent to the relation above it; the root's parent is
	 * left unchanged.
	 */
	private void linkParents(BizObjectRel rel) {
		for (BizObjectRel r : rel.getChildren()) {
			r.setParent(rel);
			this.linkParents(r);
		}
	}

	@Override
	public RegionCacheUtil<BizObject> getCache() {
		return cache;
	}

	@Override
	public int removeById(Serializable id) {
		// The object is loaded first so the event can carry it and its code can be evicted before
		// the row is deleted.
		BizObject bo = getById(id);
		SpringUtil.publishEvent(new BizObjectEvent(bo));
		cache.remove(bo.getCode());
		return super.removeById(id);
	}

	@Override
	public int removeByIds(Collection<? extends Serializable> ids) {
		// Routing each id through removeById gives every deletion its event and cache eviction;
		// the return value is the sum of the per-id counts.
		int count = 0;
		for (Serializable id : ids) {
			count += removeById(id);
		}
		return count;
	}

	@Override
	public List<BizObject> selectByCodes(Collection<String> codes) {
		LambdaQueryWrapper<BizObject> queryWrapper = Wrappers.lambdaQuery(BizObject.class);
		queryWrapper.in(BizObject::getCode, codes);
		// Reads straight from the mapper, bypassing the cache, and returns unfilled objects.
		return this.getBaseMapper().selectList(queryWrapper);
	}

	@Override
	public Object executeInterface(BoInterface bi, Map<String, Object> param) {
		// param is handed to the engine together with the script, and the script's return value is
		// passed back unchanged.
		return engine.evaluate(bi.getScript(), param);
	}
}
