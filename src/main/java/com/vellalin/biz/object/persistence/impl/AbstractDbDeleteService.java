/*
 * Deletes business data on top of the read service. removeData re-reads a main row by key, deletes
 * it, and then cascades through the child relations using deleteChildren, which walks the relation
 * tree recursively. A table without edit rights is skipped with a debug log, and in deleteChildren
 * its whole subtree is skipped as well. Child rows are selected by filters built from each
 * relation's foreign keys, and they are deleted only when at least one key is of type
 * PARENT_FIELD. deleteByParam deletes by condition directly when the object has no child
 * relations, and otherwise removes each matching record through bizDataService.
 */
package com.vellalin.biz.object.persistence.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.map.MapUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.object.BizObjectRelFkType;
import com.vellalin.biz.object.entity.BizColumn;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.object.entity.BizObjectRelFk;
import com.vellalin.biz.object.entity.BizTable;
import com.vellalin.biz.object.entity.permission.BizObjectPermission;
import com.vellalin.biz.object.persistence.BizData;
import com.vellalin.biz.object.persistence.BizDataService;
import com.vellalin.jdbc.api.TableOperator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * 删除
 */
public abstract class AbstractDbDeleteService  extends AbstractDbDataService {

    @Lazy
    @Autowired
    BizDataService bizDataService;

    /**
     * 删除数据
     */
    @Override
    public void removeData(BizData bizData) {
        // A key is required before any query runs.
        if (bizData.getPk() == null) {
            throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatDefaultMessage("删除数据时业务ID不能为空"));
        }

        BizObjectRel rel = bizData.getRel();
        BizObjectPermission permission = bizData.getPermission();
        // Without edit rights nothing is deleted and the caller gets no error, only a debug log
        // entry.
        if (!bizData.getPermission().haveTableDbEditRights(rel.getTableCode(), rel.getTable())) {
            logger.debug("主表【{}】无编辑权限，不进行删除操作", rel.getTableComment());
            return;
        }

        TableOperator tableOperator = bizTableManager.newTableOperator(rel.getTable());

        // The row is read before it is deleted because its field values are needed to build the
        // child filters. If the row is not found, the method returns and nothing is deleted.
        QueryWrapper<?> query = Wrappers.query().eq(rel.getTable().getPkColumn().getName(), bizData.getPk());
        query.select(bizData.getDbReadColumn().stream().map(BizColumn::getName).toArray(String[]::new));
        Map<String, Object> dbData = tableOperator.queryMap(query);
        if (MapUtil.isEmpty(dbData)) {
            return;
        }
        /*
         * 删除主表数据，再删除子表数据
         */
        tableOperator.deleteById(bizData.getPk());
        // Children are deleted after the main row, using the dbData captured before the deletion,
        // because the row can no longer be queried at this point.
        deleteChildren(dbData, rel, permission);
    }

    /**
     * 删除子数据
     *
     * @param dbData     dbData
     * @param rel        rel
     * @param permission permission
     */
    protected void deleteChildren(Map<String, Object> dbData, BizObjectRel rel, BizObjectPermission permission) {
        // Each child relation is handled independently, and the return below leaves the lambda for
        // that child only.
        rel.getChildren().forEach(childRel -> {
            /*
             * 子表为无编辑权限，则不进行任何更新
             */
            if (!permission.haveTableDbEditRights(childRel.getTableCode(), childRel.getTable())) {
                // Skipping here also skips every descendant of this child, because the recursion
                // below is never reached.
                logger.debug("子表【{}】无编辑权限，不进行删除操作", childRel.getTableComment());
                return;
            }

            Map<String, Object> param = new HashMap<>();
            // The parent's database row is converted to field codes so that each foreign-key value
            // resolves by field code. For PARENT_FIELD with from "order_id" and value "id", a
            // parent row with id 7 adds order_id=7 to param.
            Map<String, Object> data = rel.getTable().fromDbMap(dbData);
            boolean isNeedToDelSub = false;
            for (BizObjectRelFk fk : childRel.getFks()) {
                if (BizObjectRelFkType.FIXED_VALUE.equalsWithKey(fk.getType())) {
                    param.put(fk.getFrom(), fk.getValue());
                    continue;
                }
                if (BizObjectRelFkType.PARENT_FIELD.equalsWithKey(fk.getType())) {
                    isNeedToDelSub = true;
                    param.put(fk.getFrom(), data.get(fk.getValue()));
                    continue;
                }
                if(BizObjectRelFkType.CHILD_FIELD.equalsWithKey(fk.getType())) {
                    param.put(fk.getFrom(), data.get(fk.getValue()));
                }
            }

            TableOperator tableOperator = bizTableManager.newTableOperator(childRel.getTable());
            /*
             * 递归删除子表
             */
            if (CollUtil.isNotEmpty(childRel.getChildren())) {
                // When the child has its own children, its matching rows are read and each is
                // passed down as the new parent before anything is deleted. This ordering lets
                // grandchildren be located while their parent rows still exist.
                QueryWrapper<?> query = Wrappers.query().allEq(childRel.getTable().toDbMap(param));
                query.select(permission.getDbReadColumn(childRel.getTable()).stream().map(BizColumn::getName).toArray(String[]::new));
                List<Map<String, Object>> childDbDatas = tableOperator.queryList(query);
                childDbDatas.forEach(d -> deleteChildren(d, childRel, permission));
            }
            // Child rows are removed only when a PARENT_FIELD key ties them to this parent. With
            // only FIXED_VALUE or CHILD_FIELD keys the rows stay, although the recursion above
            // still ran.
            if (isNeedToDelSub) {
                // Deletes every row that matches all the values collected in param, using an
                // update wrapper as the condition carrier.
                UpdateWrapper<?> update = Wrappers.update().allEq(childRel.getTable().toDbMap(param));
                tableOperator.delete(update);
            }
        });
    }

    /**
     * 删除数据
     *
     * @param bo    业务对象
     * @param param 查询参数
     * @param maxNum 最大删除数量，小于等于0表示不限制数量
     * @return 数量
     */
    @Override
    public int deleteByParam(BizObject bo, Map<String, Object> param, int maxNum) {
        // Without child relations a single conditional delete is enough. maxNum of zero or less
        // disables the limit, which is compared with the count the delete returns.
        if(bo.getRel().getChildren().isEmpty()) {
            BizTable table = bo.getRel().getTable();
            TableOperator tableOperator = bizTableManager.newTableOperator(table);
            UpdateWrapper<?> update = Wrappers.update().allEq(table.toDbMap(param));
            int num = tableOperator.delete(update);
            if(maxNum > 0 && num > maxNum) {
                throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatHutoolMessage("业务对象【{}】根据条件【{}】删除的数据超过最大限制：{}", bo.getCode(), param, maxNum));
            }
            return num;
        } else {
            // With child relations, the full records are queried first so that each removal
            // cascades. The limit is checked before any removal, so maxNum 5 with 6 matches throws
            // with nothing deleted.
            List<BizData> datas = bizDataService.query(bo.getCode(), param);
            if(maxNum > 0 && datas.size() > maxNum) {
                throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatHutoolMessage("业务对象【{}】根据条件【{}】删除的数据超过最大限制：{}", bo.getCode(), param, maxNum));
            }
            // Each record goes through bizDataService.removeData, which applies its own edit-right
            // check. The returned number is the count of records found, including any that were
            // skipped for lack of rights.
            datas.forEach(bizDataService::removeData);
            return datas.size();
        }
    }

}
