package com.vellalin.biz.chart.service;

import com.vellalin.biz.chart.entity.BizCustGrid;
import com.vellalin.biz.chart.entity.vo.BizCustGridVO;
import com.vellalin.biz.chart.entity.vo.SqlFieldsVO;
import com.vellalin.biz.chart.entity.vo.SqlViewDataVO;
import com.vellalin.biz.chart.service.dto.SqlViewDTO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface BizCustGridExcelService {
    /**
     * 获取自定义查询字段
     *
     * @param bizCustGrid
     * @return
     */
    List<SqlFieldsVO> listFields(BizCustGrid bizCustGrid);
    /**
     * 构造表格数据
     * @param sqlViewDTO
     * @return
     */
    SqlViewDataVO buildViewData(SqlViewDTO sqlViewDTO);
    /**
     * 导出excel
     * @param sqlViewDTO
     * @param view
     * @return
     */
    ByteArrayOutputStream exportExcel(SqlViewDTO sqlViewDTO, BizCustGridVO view);
    /**
     * 导入excel
     * @param code
     * @param file
     * @return
     */
    ByteArrayOutputStream importExcel(String code, MultipartFile file) throws IOException;
    /**
     * 下载excel
     * @param code
     * @return
     */
    ByteArrayOutputStream exportTemplate(String code);
}
