package com.vellalin.biz.chart.manager;

import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.biz.chart.entity.BizCustGrid;
import com.vellalin.biz.chart.entity.dto.BizCustGridDTO;
import com.vellalin.biz.chart.entity.vo.BizCustGridVO;

import java.util.List;

/**
 * getByCodeInCacheCopy clones the cached result, so callers can change the copy without touching
 * the cached entry. Every ids parameter is a comma-separated list.
 */
public interface BizCustGridManager extends AbBaseManager<BizCustGrid> {
    /**
     * 本地报表 获取报表信息
     * @param code 报表code
     * @param getFields 是否返回字段信息
     * @return
     */
    BizCustGridVO getByCode(String code, boolean getFields);

    /**
     * 从缓存中 获取报表信息
     * @param code 报表code
     * @return
     */
    BizCustGridVO getByCodeInCache(String code);

    /**
     *  从缓存中 获取报表信息 进行深拷贝
     * @param code 报表code
     * @return
     */
    BizCustGridVO getByCodeInCacheCopy(String code);

    /**
     * 保存自定义报表
     * @param bizCustGrid
     */
    void save(BizCustGridDTO bizCustGrid);

    /**
     * 导出报表信息
     * @param codes
     * @return
     */
    List<BizCustGridVO> export(String codes);

    /**
     * 导入报表JSON
     * @return
     */
    String importJson(String json);

    /**
     * 批量删除
     * @param ids
     */
    void removeByIds(String ids);

    /**
     * 变更状态
     * @param ids
     */
    void changeStatus(String ids, Integer status);



    /**
     * 编辑关联主体
     */
    void  editResourceId(BizCustGrid bizCustGrid);
}
