package com.vellalin.biz.view.manager;

import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.biz.view.entity.BizCustDialog;

import java.util.List;
import java.util.Map;

/**
 * 
 * 自定义对话框管理器
 */
public interface BizCustDialogManager extends AbBaseManager<BizCustDialog> {

    /**
     * Evicts the cached dialog for this code, then rejects a code that another record already uses
     * with SysApiCodes.CODE_DUPLICATE. An existing record that keeps its stored code skips the
     * duplicate check. A new record, or one whose code changed, is checked against every row. Only
     * after these steps is the record created or updated.
     */
    void saveOrUpdate(BizCustDialog entity);

    /**
     * 查询自定义对话框列表数据
     *
     * @param code 自定义对话框编码
     * @param queryParamDTO 查询参数
     * @return list集合数据
     */
    List<?> listData(String code, QueryParamDTO queryParamDTO);

    /**
     * 根据映射配置重构自定义对话框列表数据
     * <p>表单中使用 </p>
     *
     * @param code 自定义对话框编码
     * @param queryParamDTO 查询参数
     * @return list集合数据
     */
    List<Map<String, Object>> listSimpleData(String code, QueryParamDTO queryParamDTO);

    /**
     * 查询自定义对话框树形数据
     * <p>整个树形一起加载，结构:
     * <pre>
     *     [{
     *          "id":"1",
     *          "text":"1",
     *          "pid":"0",
     *          "expanded":true,
     *          "children":[{
     *              "id":"1-1",
     *              "text":"1-1",
     *              "pid":"1",
     *              "expanded":true,
     *          }]
     *     },
     *     {
     *          "id":"2",
     *          "text":"2",
     *          "pid":"0",
     *          "expanded":true,
     *     }]
     *    <pre/ >
     *  懒加载结构:
     *  <pre>
     *          [{
     *              "id":"1-1",
     *              "text":"1-1",
     *              "pid":"1",
     *              "expanded":true,
     *              "childCount":33,
     *          }]
     *     <pre/ >
     *
     * @param code 自定义对话框编码
     * @param queryParamDTO 查询参数
     * @return list集合数据
     */
    List<?> treeData(String code, QueryParamDTO queryParamDTO);

    /**
     * 根据code获取
     * @param code 自定义对话框code
     * @return 自定义对话框实体
     */
    @Override
    BizCustDialog getByCode(String code);
}
