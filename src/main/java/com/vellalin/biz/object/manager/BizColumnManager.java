package com.vellalin.biz.object.manager;

import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.biz.object.entity.BizColumn;

import java.util.List;

/**
 * 业务对象-字段集合
 */
public interface BizColumnManager extends AbBaseManager<BizColumn> {

	/**
	 * 移除字段集合
	 * @param tableId 表ID 
	 */
	void removeByTableId(String tableId);

	/**
	 * 根据tableId 获取表字段
	 * @param tableId 表id
	 * @return 表字段
	 */
	List<BizColumn> getByTableId(String tableId);
}
