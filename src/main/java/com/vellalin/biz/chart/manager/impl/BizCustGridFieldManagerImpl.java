/*
 * Fetches the field rows that belong to one or more custom grids through a MyBatis-Plus query,
 * ordered ascending by sn.
 */
package com.vellalin.biz.chart.manager.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.vellalin.base.manager.impl.AbBaseManagerImpl;
import com.vellalin.biz.chart.entity.BizCustGridField;
import com.vellalin.biz.chart.manager.BizCustGridFieldManager;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;

@Service("bizCustGridFieldManager")
public class BizCustGridFieldManagerImpl extends AbBaseManagerImpl<BizCustGridField> implements BizCustGridFieldManager {
    @Override
    public List<BizCustGridField> getListBySqlId(String id) {
        LambdaQueryWrapper<BizCustGridField> wrapper = new LambdaQueryWrapper<>();
        // The argument is split on commas, so "a,b" matches the fields of both grids; a null id
        // throws NullPointerException here.
        wrapper.in(BizCustGridField::getGridId,Arrays.asList(id.split(",")));
        wrapper.orderByAsc(BizCustGridField::getSn);
        return this.selectByWrapper(wrapper);
    }
}
