/*
 * MyBatis mapper for BizObject rows, inheriting every operation from AbBaseMapper unchanged.
 */
package com.vellalin.biz.object.mapper;

import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.biz.object.entity.BizObject;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BizObjectMapper extends AbBaseMapper<BizObject> {
}
