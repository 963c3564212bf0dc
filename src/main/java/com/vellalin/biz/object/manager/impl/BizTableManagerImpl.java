/*
 * Manages table metadata records and keeps them in step with the database. Saving writes the table
 * row, replaces its column rows with freshly numbered copies, records whether the physical table
 * exists and evicts cached business objects that use the table code. Removal refuses tables still
 * used by business objects and deletes column rows before the table row. Lookups by code can be
 * filled with columns and the existence flag, and every database check goes through a
 * TableOperator obtained from the DbOperator for that table.
 */
package com.vellalin.biz.object.manager.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.manager.impl.AbBaseManagerImpl;
import com.vellalin.base.query.impl.DefaultAbQueryFilter;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.object.entity.BizColumn;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.BizTable;
import com.vellalin.biz.object.manager.BizColumnManager;
import com.vellalin.biz.object.manager.BizObjectManager;
import com.vellalin.biz.object.manager.BizTableManager;
import com.vellalin.jdbc.api.DbOperator;
import com.vellalin.jdbc.api.TableOperator;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("bizTableManager")
public class BizTableManagerImpl extends AbBaseManagerImpl<BizTable> implements BizTableManager {

    @Autowired
    BizColumnManager bizColumnManager;
    /**
     * Marked lazy, so the business object manager is injected as a proxy that resolves the real
     * bean on first use.
     */
    @Lazy
    @Autowired
    BizObjectManager bizObjectManager;

    @Autowired
    private DbOperator dbOperator;

    /**
     * A saved table also has its database columns brought up to date; a new one is only checked
     * to be absent from the database and is created by the caller. Use save(bizTable, false) to
     * store only the metadata.
     */
    @Override
    public void save(BizTable bizTable) {
        save(bizTable, true);
    }

    @Override
    public void save(BizTable bizTable, boolean dbOper) {
        // The operator is built once here and reused for the column sync, the existence check on
        // create and the final created-state check.
        TableOperator tableOperator = newTableOperator(bizTable);


        // 同步创建数据库表 (only for a saved table: a new one is checked against the database first).
        if (dbOper && !bizTable.external() && StrUtil.isNotEmpty(bizTable.getId())) {
            tableOperator.syncColumns();
        }

        if (StrUtil.isEmpty(bizTable.getId())) {
            // On create, a non-external table that already exists in the database is rejected.
            if (!bizTable.external() && tableOperator.isTableExists()) {
                throw new BusinessMessage(BizApiCodes.TABLE_EXIST
                        .formatDefaultMessage(bizTable.getDsKey(), bizTable.getName()));
            }
            if (getByCode(bizTable.getCode()) != null) {
                throw new BusinessMessage(GlobalApiCodes.DATA_DUPLICATION.formatMessage("编码【{}】已存在", bizTable.getCode()));
            }
            this.create(bizTable);
        } else {
            this.update(bizTable);
            // On update, all existing column rows for the table are deleted so the bulk create
            // below rewrites the whole column list.
            this.bizColumnManager.removeByTableId(bizTable.getId());
        }
        // Sequence numbers start at 1 and follow the order of getColumns(); three columns get 1, 2
        // and 3.
        AtomicInteger snSequence = new AtomicInteger();
        // The setters run inside peek as bulkCreate iterates, so each column takes the table id as
        // it stands after create or update; each iterator() call builds a new stream, so iterating
        // a second time would rerun them and continue the count with 4, 5, 6.
        Iterable<BizColumn> bizColumnIterable = () -> bizTable.getColumns().stream()
                .peek(bizColumn -> {
                    bizColumn.setTable(bizTable);
                    bizColumn.setTableId(bizTable.getId());
                    bizColumn.setSn(snSequence.incrementAndGet());
                })
                .iterator();

        bizColumnManager.bulkCreate(bizColumnIterable);

        // The result of isTableExists() is stored as the table's created state;
        // fillColumnsAndCreatedState does the same.
        bizTable.setCreatedTable(tableOperator.isTableExists());

        //清除引用该表的业务对象缓存
        List<BizObject> bos = bizObjectManager.getByTableCode(bizTable.getCode());
        // Only the cache entries keyed by each using business object's code are removed; the
        // objects themselves are not changed.
        bos.forEach(bo -> bizObjectManager.getCache().remove(bo.getCode()));

    }

    @Override
    public TableOperator newTableOperator(BizTable bizTable) {
        // Every table operator used in this class comes from here, so all database access follows
        // the injected DbOperator.
        return  this.dbOperator.getTableOperator(bizTable);
    }

    @Override
    public TableOperator newExistTableOperator(BizTable bizTable) {
        TableOperator tableOperator = newTableOperator(bizTable);

        // Fails with a business exception, so callers that need the physical table never get an
        // operator for a table not yet generated.
        if(!tableOperator.isTableExists()){
            throw new BusinessException(BizApiCodes.BIZ_TABLE_COMMON_ERROR.formatDefaultMessage("数据库表【" + bizTable.getName() + "】还没生成"));
        }

        return tableOperator;
    }

    @Override
    public BizTable getByCode(String code) {
        QueryWrapper<BizTable> queryWrapper = new QueryWrapper<>();
        // Matches code_ exactly; selectOne expects at most one row, which the duplicate-code check
        // in save keeps for new tables.
        queryWrapper.eq("code_", code);
        return this.selectOne(queryWrapper);
    }

    @Override
    public int removeById(Serializable id) {
        // The row is read first to get its code, because business objects are linked to tables by
        // code, not by id.
        BizTable bizTable = this.getById(id);
        List<BizObject> bos = bizObjectManager.getByTableCode(bizTable.getCode());
        if (!bos.isEmpty()) {
            List<String> boNames = bos.stream().map(BizObject::getName).collect(Collectors.toList());
            throw new BusinessException(BizApiCodes.BIZ_OBJECT_COMMON_ERROR.formatDefaultMessage("实体被业务对象【" + StrUtil.join(",", boNames) + "】使用中"));
        }
        // Column rows go before the table row; the return value counts only the table row, so 1
        // when it was deleted and 0 when none matched.
        this.bizColumnManager.removeByTableId(id.toString());
        return this.getBaseMapper().deleteById(id);
    }

    @Override
    public int removeByIds(Collection<? extends Serializable> ids) {
        // Ids are removed one at a time through removeById, so the first table still in use stops
        // the loop with an exception after earlier ids are already gone; three removable ids
        // return 3.
        int count = 0;
        for (Serializable id : ids) {
            count += removeById(id);
        }
        return count;
    }

    @Override
    public BizTable getFillTable(String code) {
        BizTable table = getByCode(code);
        // An unknown code gives null rather than an exception, and the database is not checked.
        if (table == null) {
            return null;
        }
        fillColumnsAndCreatedState(table);
        return table;
    }

    private void fillColumnsAndCreatedState(BizTable table) {
        List<BizColumn> columns = bizColumnManager.getByTableId(table.getId());
        // Each column gets a back reference to its table before the list replaces the table's
        // columns.
        columns.forEach(column -> column.setTable(table));
        table.setColumns(columns);
        TableOperator tableOperator = newTableOperator(table);
        table.setCreatedTable(tableOperator.isTableExists());
    }


    @Override
    public PageListDTO<BizTable> query(QueryParamDTO dto) {
        // Wraps the request parameters in the default filter and returns the base class's paged
        // result.
        return super.query(new DefaultAbQueryFilter<>(dto));
    }

}
