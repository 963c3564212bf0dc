package com.vellalin.biz.chart.mapper;

import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.biz.chart.entity.BizCustGrid;

import org.apache.ibatis.annotations.Mapper;

/**
 * grid Mapper 接口
 */
@Mapper
public interface BizCustGridMapper extends AbBaseMapper<BizCustGrid> {

}
