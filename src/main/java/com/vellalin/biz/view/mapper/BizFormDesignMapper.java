/*
 * MyBatis mapper for BizFormDesign records that adds two view-object queries on top of the ones
 * inherited from AbBaseMapper.
 */
package com.vellalin.biz.view.mapper;

import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.mapper.AbBaseMapper;
import com.vellalin.base.query.AbQueryFilter;
import com.vellalin.biz.view.entity.BizFormDesign;
import com.vellalin.biz.view.entity.vo.BizFormDesignListVO;

import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BizFormDesignMapper extends AbBaseMapper<BizFormDesign> {
    /**
     * Returns a paged list of BizFormDesignListVO rows that match the filter;
     * BizFormDesignController.listVOJson calls it.
     */
    PageListDTO<BizFormDesignListVO> queryVO(AbQueryFilter queryFilter);
    BizFormDesignListVO getVO(Map<String,Object> param);
}
