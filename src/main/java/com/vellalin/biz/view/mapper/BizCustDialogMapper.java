/*
 * Gives MyBatis a mapper for BizCustDialog records; all of its queries come from AbBaseMapper.
 */
package com.vellalin.biz.view.mapper;

import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.biz.view.entity.BizCustDialog;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BizCustDialogMapper extends AbBaseMapper<BizCustDialog> {

}
