package com.vellalin.biz.chart.service;

import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.biz.chart.entity.BizCustGrid;
import com.vellalin.biz.chart.entity.vo.SqlFieldsVO;
import com.vellalin.biz.chart.service.dto.GridQueryParam;

import java.util.List;
import java.util.Map;

/**
 * 自定义图表数据service
 *
 */
public interface BizCustGridDataService {

    /**
     * 自定义图表业务实现serviceName
     *
     * @return serviceName
     */
    String getServiceName();

    /**
     * 获取自定义查询所有字段
     *
     * @param bizCustGrid
     * @return
     */
    List<SqlFieldsVO> listFields(BizCustGrid bizCustGrid);

    /**
     * 分页查询
     *
     * @param param 查询参数
     * @return 列表数据
     */
    PageListDTO<Map<String, Object>> queryPage(GridQueryParam param);
}
