/*
 * MyBatis mapper for BizTable rows, inheriting every operation from AbBaseMapper unchanged.
 */
package com.vellalin.biz.object.mapper;

import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.biz.object.entity.BizTable;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BizTableMapper extends AbBaseMapper<BizTable> {
}
