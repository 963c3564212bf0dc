/*
 * Gives MyBatis a mapper for BizFormTemplate records; all of its queries come from AbBaseMapper.
 */
package com.vellalin.biz.view.mapper;

import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.biz.view.entity.BizFormTemplate;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BizFormTemplateMapper extends AbBaseMapper<BizFormTemplate> {

}
