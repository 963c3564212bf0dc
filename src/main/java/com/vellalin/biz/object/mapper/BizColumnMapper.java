/*
 * MyBatis mapper for BizColumn rows, inheriting every operation from AbBaseMapper unchanged.
 */
package com.vellalin.biz.object.mapper;

import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.biz.object.entity.BizColumn;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BizColumnMapper extends AbBaseMapper<BizColumn> {
}
