package com.vellalin.biz.chart.mapper;

import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.biz.chart.entity.BizCustGridField;

import org.apache.ibatis.annotations.Mapper;

/**
 * grid_field Mapper 接口
 */
@Mapper
public interface BizCustGridFieldMapper extends AbBaseMapper<BizCustGridField> {

}
