/*
 * Column manager that selects or deletes BizColumn rows by their table_id_ value through
 * MyBatis-Plus query wrappers.
 */
package com.vellalin.biz.object.manager.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.vellalin.base.manager.impl.AbBaseManagerImpl;
import com.vellalin.biz.object.entity.BizColumn;
import com.vellalin.biz.object.manager.BizColumnManager;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("bizColumnManager")
public class BizColumnManagerImpl extends AbBaseManagerImpl<BizColumn> implements BizColumnManager {

	@Override
	public void removeByTableId(String tableId) {
		// Deletes every column row of the table in one statement; an unknown id deletes nothing.
		QueryWrapper<BizColumn> queryWrapper=new QueryWrapper<>();
		queryWrapper.eq("table_id_", tableId);
		super.remove(queryWrapper);
	}

	@Override
	public List<BizColumn> getByTableId(String tableId) {
		QueryWrapper<BizColumn> queryWrapper = new QueryWrapper<>();
       queryWrapper.eq("table_id_", tableId);
       // Ascending sn_ order makes the returned columns follow their configured sequence.
       queryWrapper.orderByAsc("sn_");
		return super.selectByWrapper(queryWrapper);
	}


}
