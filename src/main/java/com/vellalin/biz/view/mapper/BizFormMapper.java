/*
 * MyBatis mapper for BizForm records that uses only the AbBaseMapper queries.
 */
package com.vellalin.biz.view.mapper;

import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.biz.view.entity.BizForm;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BizFormMapper extends AbBaseMapper<BizForm> {

}
