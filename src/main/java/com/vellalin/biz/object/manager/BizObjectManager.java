/*
 * Contract for storing business objects and reading them back with their relation tree filled in,
 * cached by code, found by table code, or used to run an interface script.
 */
package com.vellalin.biz.object.manager;

import com.vellalin.base.common.cache.RegionCacheUtil;
import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.inter.BoInterface;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface BizObjectManager extends AbBaseManager<BizObject> {

	/**
	 * The implementation forwards to the two-argument save with dbOper set to true.
	 */
	void save(BizObject bizObject);

	@Override
	BizObject getByCode(String code);

	/**
	 * 获取填充后的对象
	 */
	BizObject getFillObject(String code);

	/**
	 * 获取填充后的对象
	 */
	BizObject getFillObject(BizObject bizObject);

	/**
	 * 根据表获取该表所引用的对象
	 * @param tableCode 表code
	 * @return 业务对象
	 */
	List<BizObject> getByTableCode(String tableCode);

	/**
	 * 获取具有按code缓存功能的缓存助手
	 */
	RegionCacheUtil<BizObject> getCache();

	List<BizObject> selectByCodes(Collection<String> codes);

	/**
	 * Evaluates the interface's script with param as input and returns the script's result.
	 */
	Object executeInterface(BoInterface boInterface, Map<String, Object> param);

	/**
	 * 保存对象
	 * @param bizObject 对象
	 * @param dbOper 是否执行数据库表检查及索引创建
	 */
	void save(BizObject bizObject,boolean dbOper);
}
