/*
 * Gives MyBatis a mapper for BizWordTemplate records; all of its queries come from AbBaseMapper.
 */
package com.vellalin.biz.view.mapper;

import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.biz.view.entity.BizWordTemplate;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BizWordTemplateMapper extends AbBaseMapper<BizWordTemplate> {

}
