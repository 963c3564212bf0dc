/*
 * Creates forms through the design manager, and separately applies the tables and business objects
 * held in the per-thread map under the BizFormDesign keys. createTable must run on the same thread
 * after those entries are put. It takes each entry out as it reads it, so a second call finds
 * nothing and repeats no work. Tables are built or synced first, then the single object and the
 * object list are saved.
 */
package com.vellalin.biz.api;

import com.vellalin.base.common.utils.ThreadMapUtil;
import com.vellalin.biz.api.entity.dto.BizFormDesignDTO;
import com.vellalin.biz.api.entity.vo.BizFormDesignSaveVO;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.BizTable;
import com.vellalin.biz.object.manager.BizObjectManager;
import com.vellalin.biz.object.manager.BizTableManager;
import com.vellalin.biz.view.manager.BizFormDesignManager;
import com.vellalin.jdbc.api.TableOperator;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BizFormApiImpl implements BizFormApi {
    @Autowired
    private BizFormDesignManager bizFormDesignManager;

    @Autowired
    private BizTableManager bizTableManager;

    @Autowired
    private BizObjectManager bizObjectManager;

    @Override
    public BizFormDesignSaveVO createForm(BizFormDesignDTO dto) {
        return bizFormDesignManager.createForm(dto);
    }

    @Override
    public void createTable() {
        // remove both reads and clears the entry; a null list means there is nothing to build.
        List<BizTable> tables = (List) ThreadMapUtil.remove("BizFormDesign.tables");
        if (tables != null) {
            tables.forEach(t -> {
                TableOperator tableOperator = bizTableManager.newTableOperator(t);
                // A missing table is created, an existing empty one is dropped and created anew, and
                // one with rows only has its columns brought up to date.
                if (tableOperator.isTableExists()) {
                    // With a null wrapper, exists tells whether the table has any row at all.
                    if (!tableOperator.exists(null)) {
                        tableOperator.dropTable();
                        tableOperator.createTable(true);
                    } else {
                        tableOperator.syncColumns();
                    }
                } else {
                    tableOperator.createTable(true);
                }
            });
        }
        // The single object and the object list are each optional; a missing entry is skipped
        // without error.
        BizObject bo = (BizObject) ThreadMapUtil.remove("BizFormDesign.bo");
        if (bo != null) {
            bizObjectManager.save(bo);
        }
        List<BizObject> bos = (List) ThreadMapUtil.remove("BizFormDesign.bos");
        if (bos != null) {
            bos.forEach(o -> bizObjectManager.save(o));
        }
    }
}
