/*
 * Saves a BizData tree to the database. saveData decides between insert and update and fills
 * foreign-key fields from the parent, or for CHILD_FIELD pushes a child value up into the parent
 * row. It then checks unique and optimistic-lock columns, writes the row and calls saveChildren.
 * saveChildren deletes stored child rows that are missing from the in-memory set and calls
 * saveData for each remaining child, so parents are always written before their children. Load
 * flags decide which existing rows and child sets are touched. Tables without edit rights are not
 * written, but their children are still visited when the table is readable.
 */
package com.vellalin.biz.object.persistence.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.utils.IdGeneratorUtils;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.object.BizObjectRelFkType;
import com.vellalin.biz.api.object.BizObjectRelType;
import com.vellalin.biz.object.entity.BizColumn;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.object.entity.BizObjectRelFk;
import com.vellalin.biz.object.entity.BizTable;
import com.vellalin.biz.object.entity.permission.BizObjectPermission;
import com.vellalin.biz.object.persistence.BizData;
import com.vellalin.jdbc.api.TableOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 保存数据服务
 */
@Service
public class BizDataDbSaveService extends AbstractDbDeleteService {

    /**
     * 保存数据
     */
    @Override
    public void saveData(BizData bizData) {

        BizObjectRel rel = bizData.getRel();

        /*
         * 主表不可编辑，不进行更新操作
         */
        if(!bizData.getPermission().haveTableDbEditRights(rel.getTableCode(), rel.getTable())) {
            logger.debug("主表【{}】无编辑权限，不进行更新操作", rel.getTableComment());
            // The row itself is left unchanged, but when the table is readable its child sets are
            // still saved. Passing false lets the load flags decide which of those sets are
            // processed.
            if(bizData.getPermission().haveTableDbReadRights(rel.getTableCode(), rel.getTable())) {
                saveChildren(bizData, false);
            }
            return;
        }


        boolean isNewData = false;

		/*
         * 业务主键为空，新增数据
		 */
        if (bizData.getPk() == null) {
            // A null key means new data, and a generated id is assigned here, before any foreign
            // keys or children are handled.
            bizData.setPk(IdGeneratorUtils.nextId());
            isNewData = true;
        }

        /*
         * 数据未加载，则不进行处理
         */
        if(!isNewData && !bizData.isLoad(bizData.getRel().getTableCode())) {
            // An existing row that was never loaded is skipped, together with all its children.
            return;
        }
        /*
         * 主表不处理外键
         */
        String relType = rel.getType();
        // Foreign keys apply only to non-main relations, because they link this row to its parent
        // BizData.
        if (!BizObjectRelType.MAIN.equalsWithKey(relType)) {
            BizData parent = bizData.getParent();
            rel.getFks().forEach(fk -> {
                /*
                 * 主表主键 -> 子表外键
                 * 声明 PARENT_FIELD ，则处理
                */
                if (BizObjectRelFkType.FIXED_VALUE.equalsWithKey(fk.getType())) {
                    bizData.put(fk.getFrom(), fk.getValue());
                } else if (BizObjectRelFkType.PARENT_FIELD.equalsWithKey(fk.getType())) {
                    // PARENT_FIELD copies the parent's field into this row. For example, value
                    // "id" on a parent whose id is 1001 sets from "order_id" to 1001. isEmptyIfStr
                    // rejects null and empty strings.
                    Object fkVal = parent.get(fk.getValue());
                    if (StrUtil.isEmptyIfStr(fkVal)) {
                        String msg = String.format("在子表外键对应父实例字段时，父表【%s（%s）】字段【%s】为空，导致子表【%s（%s）】外键字段【%s】无法关联",
                                parent.getRel().getTableComment(), parent.getRel().getTableCode(), fk.getValue(), rel.getTableComment(), rel.getTableCode(), fk.getFrom());
                        throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatDefaultMessage(msg));
                    }
                    bizData.put(fk.getFrom(), fkVal);
                } else if(BizObjectRelFkType.CHILD_FIELD.equalsWithKey(fk.getType())) {
                    /*
                     * 子表字段 -> 父表外键
                     */
                    Object fkVal = bizData.get(fk.getFrom());
                    if (StrUtil.isEmptyIfStr(fkVal)) {
                        String msg = String.format("在子表主键对应父实例外键时，子表【%s（%s）】字段【%s】为空，导致父表【%s（%s）】外键字段【%s】无法关联",
                                rel.getTableComment(), rel.getTableCode(), fk.getFrom(), parent.getRel().getTableComment(), parent.getRel().getTableCode(), fk.getValue());
                        throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatDefaultMessage(msg));
                    }
                    parent.put(fk.getValue(), fkVal);
                    TableOperator tableOperator = bizTableManager.newTableOperator(parent.getRel().getTable());
                    tableOperator.updateById(parent.getDbEditData());
                }

            });
        }
        TableOperator tableOperator = bizTableManager.newTableOperator(rel.getTable());

        // The unique and lock checks run before the write, so a failing check throws before
        // anything is inserted or updated for this row.
        applyColumnRules(isNewData, bizData, tableOperator);
        if (isNewData) {
            // New data is always inserted. Existing loaded data goes through insertOrUpdate
            // instead.
            tableOperator.insert(bizData.getDbEditData());
        } else {
            tableOperator.insertOrUpdate(bizData.getDbEditData());
        }

        // Children are saved after this row has been written and its key assigned.
        saveChildren(bizData, isNewData);

    }

    private void applyColumnRules(boolean isNewData, BizData bizData, TableOperator tableOperator) {
        // Both checks can apply to the same column, and they run in the column order returned by
        // getColumns.
        bizData.getRel().getTable().getColumns().forEach(column -> {
            if (column.ifUnique()) {
                checkUniqueValue(isNewData, bizData, tableOperator, column);
            }
            if (column.ifOptimLock()) {
                applyOptimLock(isNewData, bizData, tableOperator, column);
            }
        });
    }

    private void applyOptimLock(boolean isNewData, BizData bizData, TableOperator tableOperator, BizColumn column) {
        // New data, or an existing row with no version supplied, starts its lock version at 0.
        if (isNewData || bizData.get(column.getCode()) == null) {
            bizData.put(column.getCode(), 0);
            return;
        }
        BizTable table = bizData.getRel().getTable();
        // Reads the stored version by key and compares it as a string. For example, stored 3 and
        // submitted "3" match, and the value becomes 4 for the write that follows. A mismatch
        // throws before anything is written.
        QueryWrapper<?> query = Wrappers.query().eq(table.getPkColumn().getName(), bizData.getPk());
        query.select(column.getName());
        Map<String, Object> dbData = tableOperator.queryMap(query);
        if (!dbData.get(column.getName()).toString().equals(bizData.get(column.getCode()).toString())) {
            String msg = String.format("表【%s（%s）】的由于乐观锁【%s（%s）】版本号已经变化，请刷新页面后操作", table.getComment(), table.getCode(), column.getComment(), column.getCode());
            throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatDefaultMessage(msg));
        }
        bizData.put(column.getCode(), Integer.parseInt(bizData.get(column.getCode()).toString()) + 1);
    }

    private void checkUniqueValue(boolean isNewData, BizData bizData, TableOperator tableOperator, BizColumn column) {
        BizTable table = bizData.getRel().getTable();
        String pkName = table.getPkColumn().getName();
        // Finds every row that already holds this column's value, selecting their keys as well.
        QueryWrapper<?> query = Wrappers.query().eq(column.getName(), bizData.get(column.getCode()));
        query.select(pkName, column.getName());
        List<Map<String, Object>> dbDatas = tableOperator.queryList(query);
        // For new data, any existing match is a conflict.
        if (isNewData && CollUtil.isNotEmpty(dbDatas)) {
            String msg = String.format("表【%s（%s）】的字段【%s（%s）】已存在数据：%s", table.getComment(), table.getCode(), column.getComment(), column.getCode(), bizData.get(column.getCode()));
            throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatDefaultMessage(msg));
        }

        if (!isNewData) {
            dbDatas.forEach(d -> {
                // For existing data, only a match on a different key is a conflict, so the row's
                // own current value passes.
                if (!bizData.getPk().equals(d.get(pkName))) {
                    String msg = String.format("表【%s（%s）】的字段【%s（%s）】已存在数据：%s", table.getComment(), table.getCode(), column.getComment(), column.getCode(), bizData.get(column.getCode()));
                    throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatDefaultMessage(msg));
                }
            });
        }
    }

    /**
     * 处理子表的保存
     */
    private void saveChildren(BizData bizData, boolean isNewData) {
        BizObjectRel rel = bizData.getRel();
        BizObjectPermission boPermission = bizData.getPermission();
        rel.getChildren().forEach(childRel -> {

            /*
             * 该子数据集未加载，无需操作
             */
            if (!isNewData && !bizData.isLoad(childRel.getTableCode())) {
                // For an existing parent, a child set that was never loaded is skipped, so its
                // stored rows are neither updated nor deleted.
                return;
            }
            /*
             * 父表为新增数据的情况下，其无编辑权限，而子表有编辑权限，则抛出错误
             */
            if (isNewData && !boPermission.haveTableDbEditRights(rel.getTableCode(), rel.getTable()) && boPermission.haveTableDbEditRights(childRel.getTableCode(), childRel.getTable())) {
                // A new parent that cannot be edited is never written, so an editable child set
                // under it could not be linked to it.
                String msg = String.format("当前用户在父表【%s（%s）】数据为新增，无编辑权限，而子表【%s（%s）】有编辑权限", rel.getTableComment(), rel.getTableCode(), childRel.getTableComment(), childRel.getTableCode());
                throw new BusinessException(BizApiCodes.BIZ_PERMISSION_COMMON_ERROR.formatDefaultMessage(msg));
            }

            // computeIfAbsent puts an empty list into the parent's children map when the set is
            // absent.
            List<BizData> childData = bizData.getChildren().computeIfAbsent(childRel.getTableCode(), k -> new ArrayList<>());
            if(!boPermission.haveTableDbEditRights(childRel.getTableCode(), childRel.getTable())){
                /*
                 * 该子表无编辑权限，仅在有读权限时处理其下级子表
                 */
                if(boPermission.haveTableDbReadRights(childRel.getTableCode(), childRel.getTable())) {
                    // The child rows themselves are left as they are, but each one is still
                    // descended into with the same isNewData value.
                    childData.forEach(cd-> saveChildren(cd, isNewData));
                }
                return;
            }

            // param holds the foreign-key filter that selects the existing rows of this child set.
            // Only PARENT_FIELD marks those rows as owned by this parent, so only then are the
            // stale ones deleted.
            Map<String, Object> param = new HashMap<>();
            boolean isNeedToDelSub = false;
            for (BizObjectRelFk fk : childRel.getFks()) {
                if (BizObjectRelFkType.FIXED_VALUE.equalsWithKey(fk.getType())) {
                    param.put(fk.getFrom(), fk.getValue());
                    continue;
                }
                if (BizObjectRelFkType.PARENT_FIELD.equalsWithKey(fk.getType())) {
                    isNeedToDelSub = true;
                    param.put(fk.getFrom(), bizData.get(fk.getValue()));
                    continue;
                }
                if(BizObjectRelFkType.CHILD_FIELD.equalsWithKey(fk.getType())) {
                    param.put(fk.getFrom(), bizData.get(fk.getValue()));
                }
            }

            TableOperator tableOperator = bizTableManager.newTableOperator(childRel.getTable());
            List<Map<String, Object>> oldDbDatas = ListUtil.empty();
            // Stored rows are looked up only for an existing parent with a non-empty filter,
            // because a new parent has no stored children.
            if (!isNewData && !param.isEmpty()) {
                QueryWrapper<?> query = Wrappers.query().allEq(childRel.getTable().toDbMap(param));
                query.select(bizData.getDbReadColumn(childRel.getTableCode()).stream().map(BizColumn::getName).toArray(String[]::new));
                oldDbDatas =  tableOperator.queryList(query);
            }
            outter:
            //库中已有、但当前子数据中找不到的记录给删除
            for (Map<String, Object> oldDbData : oldDbDatas) {
                // Each stored key is compared as a string against the keys in memory, skipping
                // children whose key is empty because they are new. For example, stored keys 1, 2
                // and 3 with children keyed 1, 3 and one new child make only 2 stale.
                Object id = oldDbData.get(childRel.getTable().getPkColumn().getName());
                for (BizData data : childData) {
                    if(StrUtil.isEmptyIfStr(data.getPk())) {
                        continue;
                    }
                    if (id.toString().equals(data.getPk().toString())) {
                        // 当前子数据仍存在（不需要删除）
                        continue outter;
                    }
                }
                // The stale row's descendants are removed first, through deleteChildren and its
                // per-table edit checks. The row itself is deleted only under a PARENT_FIELD key.
                deleteChildren(oldDbData, childRel, bizData.getPermission());
                if (isNeedToDelSub) {
                    tableOperator.deleteById(id);
                }
            }
            // Each remaining child is saved recursively. Children with a null key are inserted,
            // and loaded ones are updated.
            childData.forEach( c-> saveData(c));

        });
    }
}
