/*
 * Reads business data from the database. loadData fetches one main-table row by primary key.
 * loadChildren fetches the rows of one child relation. queryPks returns the keys that match a
 * parameter map. loadData and loadChildren first check the permission held on the BizData and
 * return silently when the table may not be read. Otherwise they build a TableOperator through
 * bizTableManager and select only the readable columns. They convert the row through the table's
 * fromDbMap and then mark the table as loaded with setLoad, which the subclasses' save logic
 * relies on to decide what to write.
 */
package com.vellalin.biz.object.persistence.impl;

import cn.hutool.core.lang.Assert;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.object.BizObjectPersistenceType;
import com.vellalin.biz.api.object.BizObjectRelFkType;
import com.vellalin.biz.object.entity.BizColumn;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.object.entity.BizTable;
import com.vellalin.biz.object.entity.permission.BizObjectPermission;
import com.vellalin.biz.object.manager.BizTableManager;
import com.vellalin.biz.object.persistence.BizData;
import com.vellalin.biz.object.persistence.PersistenceService;
import com.vellalin.jdbc.api.TableOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 抽象的数据库服务
 * 服务公共功能为查询、加载服务
 */
public abstract class AbstractDbDataService implements PersistenceService {

    /**
     * Uses getClass() so that subclasses log under their own class name rather than this abstract
     * one.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    BizTableManager bizTableManager;


    @Override
    public String getType() {
        // The DB persistence type key identifies this service among the PersistenceService
        // implementations.
        return BizObjectPersistenceType.DB.getKey();
    }

    @Override
    public String getName() {
        return "数据库";
    }

    /**
     * 加载主表数据
     *
     * @param bizData 业务数据
     */
    @Override
    public void loadData(BizData bizData) {
        // The key check runs before the permission check, so a missing key fails even when the
        // caller could not read the table.
        if (bizData.getPk() == null) {
            throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatDefaultMessage("加载数据时业务ID不能为空"));
        }

        if (bizData.getPermission() == null) {
            throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatDefaultMessage("权限不能为空"));
        }


        /*
         * 主表无读权限，则不进行任何加载
         */
        if (!bizData.getPermission().haveTableDbReadRights(bizData.getRel().getTableCode(), bizData.getRel().getTable())) {
            // The load flag is not set here, so the subclass's saveData later treats this existing
            // row as unloaded and skips it together with its children.
            return;
        }

        TableOperator tableOperator = bizTableManager.newTableOperator(bizData.getRel().getTable());
        // Filters on the key column's name and selects only the columns readable under the current
        // permission, so the returned map holds no other columns.
        QueryWrapper<?> query = Wrappers.query().eq(bizData.getRel().getTable().getPkColumn().getName(), bizData.getPk());
        query.select(bizData.getDbReadColumn().stream().map(BizColumn::getName).toArray(String[]::new));
        Map<String, Object> dbData = tableOperator.queryMap(query);
        // A missing row comes back from queryMap as null, and Assert.notNull then throws the
        // supplied BusinessException instead of a generic error.
        Assert.notNull(dbData, () -> new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatDefaultMessage("当前主键数据不存在")));
        bizData.setData(bizData.getRel().getTable().fromDbMap(dbData));
        // The table is marked as loaded only after its data is set, so a failed query leaves the
        // flag untouched.
        bizData.setLoad(bizData.getRel().getTableCode(), true);
    }

    @Override
    public void loadChildren(BizData bizData, String tableCode) {

        // The child relation is looked up by table code within the relation held by the BizData.
        BizObjectRel childRel = bizData.getRel().find(tableCode);

        /*
         * 无子表读权限，则不进行任何加载
         */
        if (!bizData.getPermission().haveTableDbReadRights(tableCode, childRel.getTable())) {
            return;
        }
        TableOperator tableOperator = bizTableManager.newTableOperator(childRel.getTable());
        Map<String, Object> param = new HashMap<>();

        // Builds the foreign-key filter. FIXED_VALUE puts the literal value, and the other two
        // types look up the field named by the value on this BizData. For example, PARENT_FIELD
        // with from "order_id" and value "id" on a parent whose id is 1001 gives {order_id: 1001}.
        childRel.getFks().forEach(fk -> {
            if (BizObjectRelFkType.FIXED_VALUE.equalsWithKey(fk.getType())) {
                param.put(fk.getFrom(), fk.getValue());
            } else if (BizObjectRelFkType.PARENT_FIELD.equalsWithKey(fk.getType())) {
                param.put(fk.getFrom(), bizData.get(fk.getValue()));
            } else if (BizObjectRelFkType.CHILD_FIELD.equalsWithKey(fk.getType())) {
                param.put(fk.getFrom(), bizData.get(fk.getValue()));
            }
        });

        QueryWrapper<?> query = Wrappers.query().allEq(childRel.getTable().toDbMap(param));

        query.select(bizData.getDbReadColumn(tableCode).stream().map(BizColumn::getName).toArray(String[]::new));
        List<Map<String, Object>> mapList = tableOperator.queryList(query);
        // The flag is set even when no rows come back, so an empty child set still counts as
        // loaded, and a later save treats it as an intentionally empty list.
        bizData.setLoad(tableCode, true);
        mapList.forEach(map -> bizData.addChildren(buildChildData(bizData, childRel, map, bizData.getPermission())));

    }

    /**
     * Each child gets a parent link, which saveData later uses to resolve foreign keys. It shares
     * the parent's permission object and keeps the field map produced by fromDbMap.
     */
    private BizData buildChildData(BizData parent, BizObjectRel rel, Map<String, Object> dbData, BizObjectPermission permission) {
        BizData bizData = new BizData();
        bizData.setParent(parent);
        bizData.setLoadMap(rel.getLoadMap(false, null));
        bizData.setRel(rel);
        bizData.setData(rel.getTable().fromDbMap(dbData));
        bizData.setPermission(permission);
        return bizData;
    }

    /**
     * 根据参数查询主表主键
     */
    @Override
    public List<Object> queryPks(BizObject bo, Map<String, Object> param) {
        // No permission check is made here. Only the key column is selected, and the keys are
        // collected in the order queryList returns them.
        BizTable table = bo.getRel().getTable();
        TableOperator tableOperator = bizTableManager.newTableOperator(table);
        QueryWrapper<?> query = Wrappers.query().allEq(table.toDbMap(param));
        query.select(table.getPkColumn().getName());
        List<Object> pks = new ArrayList<>();
        tableOperator.queryList(query).forEach(map -> pks.add(map.get(table.getPkColumn().getName())));
        return pks;
    }

}
