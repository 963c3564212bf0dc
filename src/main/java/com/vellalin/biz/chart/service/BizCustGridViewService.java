package com.vellalin.biz.chart.service;

import com.vellalin.biz.chart.entity.vo.BizCustGridVO;
import com.vellalin.biz.chart.entity.vo.SqlViewVO;
import com.vellalin.biz.chart.service.dto.SqlViewDTO;

import org.springframework.web.bind.annotation.RequestParam;

public interface BizCustGridViewService  {

    /**
     * 根据编码获取安全信息
     * @param code
     * @return
     */
    BizCustGridVO getGridByCode(@RequestParam String code);

    /**
     * 构建sql
     * @param sqlViewDTO
     * @return
     */
    SqlViewVO buildSqlView(SqlViewDTO sqlViewDTO);
    /**
     * 自定义表格操作按钮更新数据
     * @param code         视图编码
     * @param buttonAlias  按钮编码
     * @param ids          表数据id
     * @return
     */
    Boolean updateByButton(String code, String buttonAlias, String ids);
}
