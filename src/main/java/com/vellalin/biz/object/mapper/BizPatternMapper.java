/*
 * MyBatis mapper for BizPattern rows, inheriting every operation from AbBaseMapper unchanged.
 */
package com.vellalin.biz.object.mapper;

import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.biz.object.entity.BizPattern;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BizPatternMapper extends AbBaseMapper<BizPattern> {
}
