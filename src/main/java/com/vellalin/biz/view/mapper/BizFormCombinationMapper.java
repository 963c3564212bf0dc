/*
 * Gives MyBatis a mapper for BizFormCombination records; all of its queries come from
 * AbBaseMapper.
 */
package com.vellalin.biz.view.mapper;

import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.biz.view.entity.BizFormCombination;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BizFormCombinationMapper extends AbBaseMapper<BizFormCombination> {

}
