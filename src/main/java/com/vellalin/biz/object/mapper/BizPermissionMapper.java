/*
 * MyBatis mapper for BizPermission rows, inheriting every operation from AbBaseMapper unchanged.
 */
package com.vellalin.biz.object.mapper;

import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.biz.object.entity.BizPermission;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BizPermissionMapper extends AbBaseMapper<BizPermission> {
}
