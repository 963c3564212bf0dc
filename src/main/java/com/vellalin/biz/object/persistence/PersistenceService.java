/*
 * Defines the storage backend contract that BizData and BizDataService dispatch to. Backends are
 * picked by type and must implement saving, loading, child-table loading and removal. Query and
 * parameter deletion throw by default until a backend overrides them.
 */
package com.vellalin.biz.object.persistence;

import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.object.entity.BizObject;

import java.util.List;
import java.util.Map;

public interface PersistenceService {

    /**
     * Compared with equals against a business object's persistence type, and the first matching
     * bean is used.
     */
    String getType();

    String getName();

    void saveData(BizData bizData);

    /**
     * Called by BizData when a child table is not yet flagged as loaded.
     */
    void loadChildren(BizData bizData, String tableCode);

    void loadData(BizData bizData);

    void removeData(BizData bizData);

    /**
     * 根据参数查询
     *
     * @param bo    业务对象
     * @param query 查询条件
     * @return 主键列表
     */
    default List<Object> queryPks(BizObject bo, Map<String, Object> query) {
        // The default throws, naming this backend's name and type.
        throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatHutoolMessage("持久化【{}（{}）】的BizDataPersistenceService中query方法还没实现", this.getName(), this.getType()));
    }

    /**
     * 根据参数删除
     *
     * @param bo       业务对象
     * @param query    删除条件
     * @param maxCount 最大删除数量
     * @return 删除数量
     */
    default int deleteByParam(BizObject bo, Map<String, Object> query, int maxCount) {
        // The default throws in the same way, so BizDataService.delete fails for backends that do
        // not override it.
        throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatHutoolMessage("持久化【{}（{}）】的BizDataPersistenceService中delete方法还没实现", this.getName(), this.getType()));
    }
}
