/*
 * Holds one business record as a lazily loaded tree. The main table's values sit in a map keyed by
 * column code, and child-table records are listed under their table code, each with a link back to
 * its parent. Reads go through getData or getChildren, which check a per-table loaded flag and,
 * when it is not set, hand this object to the PersistenceService picked by the business object's
 * persistence type. Column permission is resolved on first use and prefers the root record's
 * permission. It filters which columns getDbEditData passes on for storage, and save and remove
 * delegate to the same persistence service.
 */
package com.vellalin.biz.object.persistence;

import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.biz.api.constant.BizPermissionType;
import com.vellalin.biz.api.persistence.IBizData;
import com.vellalin.biz.api.util.BizValUtil;
import com.vellalin.biz.object.entity.BizColumn;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.object.entity.BizPermission;
import com.vellalin.biz.object.entity.permission.BizObjectPermission;
import com.vellalin.biz.object.manager.BizObjectManager;
import com.vellalin.biz.object.manager.BizPermissionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BizData implements IBizData {
    private static Logger logger = LoggerFactory.getLogger(BizData.class);

    // 数据-非一对多子table
    private Map<String, Object> data = new HashMap<>();
    // 子table对应数据
    private Map<String, List<BizData>> children = new HashMap<>();
    // 父table对应数据
    private BizData parent;
    // 业务对象关联
    private BizObjectRel rel;
    // 权限对象
    private BizObjectPermission permission;
    // 各table数据是否已加载
    private Map<String, Boolean> loadMap;

    /**
     * Used only when getPermission has to compute the permission itself, rather than inherit it
     * from the root or receive it in a constructor; it is passed to the permission manager
     * together with permissionValue.
     */
    private BizPermissionType permissionType;
    private String permissionValue;

    /**
     * Leaves rel and loadMap unset, so setRel and then initLoadMap or setLoadMap must run before
     * setPk, getData, isLoad or getChildren, since each of these reads one of the two.
     */
    public BizData() {
    }

    /**
     * Resolves rel from the business object code before setPk runs, because setPk takes the key
     * column code from rel's table. Permission type and value stay null, so a root record built
     * here computes its permission with null type and value.
     */
    public BizData(String boCode, Object pk) {
        BizObjectManager bizObjectManager = SpringUtil.getBean(BizObjectManager.class);
        BizObject bo = bizObjectManager.getFillObject(boCode);
        this.rel = bo.getRel();
        setPk(pk);

        initLoadMap();
    }

    /**
     * Takes a permission that is already computed, so getPermission returns it without consulting
     * the root record or the permission manager.
     */
    public BizData(BizObjectRel rel, BizObjectPermission permission, Object pk) {
        this.rel = rel;
        this.permission = permission;
        setPk(pk);

        initLoadMap();
    }

    /**
     * Keeps the permission type and value so that getPermission can compute the permission on
     * first use.
     */
    public BizData(BizObjectRel rel, BizPermissionType permissionType, String permissionValue, Object pk) {
        this.rel = rel;
        this.permissionType = permissionType;
        this.permissionValue = permissionValue;
        setPk(pk);

        initLoadMap();
    }

    public Map<String, Object> getData() {
        // The main table's flag is checked under rel's table code; when it is absent or false, the
        // persistence service is asked to fill this object, and the same map is returned
        // afterwards.
        if (!isLoad(rel.getTableCode())) {
            getPersistenceService().loadData(this);
        }
        return data;
    }

    /**
     * Replaces the map without touching the loaded flags, so a later getData call may still start
     * a load.
     */
    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, List<BizData>> getChildren() {
        // Forces a load of every child table of rel, not only those already present in children.
        // A table without rows gets a list of its own, so addChildren can add to it later.
        rel.getChildren().forEach(r -> {
            List<BizData> list = getChildren(r.getTableCode());
            children.put(r.getTableCode(), list.isEmpty() ? new ArrayList<>() : list);
        });
        return children;
    }

    /**
     * A child table that is not flagged as loaded is fetched through the persistence service
     * first. A table with no rows yields ListUtil.empty(), which cannot be added to, so new child
     * records go through addChildren.
     */
    public List<BizData> getChildren(String tableCode) {
        if (isLoad(tableCode)) {
            return children.getOrDefault(tableCode, ListUtil.empty());
        }
        getPersistenceService().loadChildren(this, tableCode);
        return children.getOrDefault(tableCode, ListUtil.empty());
    }

    public void setChildren(Map<String, List<BizData>> children) {
        this.children = children;
    }

    @Override
    public BizData getParent() {
        return parent;
    }

    public void setParent(BizData parent) {
        this.parent = parent;
    }

    @Override
    public BizObjectRel getRel() {
        return rel;
    }

    public void setRel(BizObjectRel rel) {
        this.rel = rel;
    }

    /**
     * The permission is cached in the field after the first call. Calling top.getPermission()
     * resolves the root's own permission first, so a child normally takes the root's. Only when
     * this record is the root, or the root also comes out null, is a permission fetched for this
     * object's code with this record's type and value, calculated, and then looked up in its
     * per-object map under the same code.
     */
    public BizObjectPermission getPermission() {
        if (permission == null) {
            BizData top = top();
            // 如果当前不是最顶层并且顶层的权限不为空，以顶层为准
            if (this != top && top.getPermission() != null) {
                permission = top.getPermission();
                return permission;
            }
            BizPermissionManager bizPermissionManager = SpringUtil.getBean(BizPermissionManager.class);
            String boCode = rel.getObject().getCode();
            BizPermission perm = bizPermissionManager.getByBo(boCode, permissionType, permissionValue);
            bizPermissionManager.calculate(perm);
            permission = perm.getBoMap().get(boCode);
        }
        return permission;
    }

    public void setPermission(BizObjectPermission permission) {
        this.permission = permission;
    }

    public Map<String, Boolean> getLoadMap() {
        return loadMap;
    }

    public void setLoadMap(Map<String, Boolean> loadMap) {
        this.loadMap = loadMap;
    }

    public BizPermissionType getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(BizPermissionType permissionType) {
        this.permissionType = permissionType;
    }

    public String getPermissionValue() {
        return permissionValue;
    }

    public void setPermissionValue(String permissionValue) {
        this.permissionValue = permissionValue;
    }

    /**
     * Writes the key straight into data under the primary-key column code of rel's table without
     * starting a load, so rel must already be set.
     */
    public void setPk(Object pk) {
        this.data.put(rel.getTable().getPkCode(), pk);
    }

    public Object getPk() {
        return this.data.get(rel.getTable().getPkCode());
    }

    /**
     * When the record has a key, the lazy load runs before the write, so the new value is written
     * after any load of the main table rather than before it.
     */
    public void put(String key, Object value) {
        if (this.getPk() != null) {
            this.getData();
        }
        this.data.put(key, value);
    }

    public Object get(String key) {
        // 自动获取全部信息
        return this.getData().get(key);
    }

    /**
     * A stored null and an absent key both give defaultValue, and either one first triggers the
     * main-table load.
     */
    public Object get(String key, Object defaultValue) {
        Object obj = this.getData().get(key);
        return obj == null ? defaultValue : obj;
    }

    /**
     * Files the child under its own rel's table code and sets this record as its parent, which
     * makes this tree's root the child's top() and the source of its inherited permission.
     */
    public void addChildren(BizData bizData) {
        String tableCode = bizData.getRel().getTableCode();
        // 如果tableCode对应的列表不存在，那么初始化一个列表，并将其存储在children中
        List<BizData> list = children.computeIfAbsent(tableCode, k -> new ArrayList<>());
        list.add(bizData);
        bizData.setParent(this);
    }

    /**
     * Builds the storage map keyed by column name, although data is keyed by column code. Columns
     * without edit rights are left out. For a null or empty-string value, or a column whose
     * default is set to update, the converted default value is stored. Any other value is copied
     * as it is.
     */
    public Map<String, Object> getDbEditData() {
        Map<String, Object> dbData = new HashMap<>();
        rel.getTable().getColumns().forEach(c -> {
            if (!getPermission().haveColumnDbEditRights(rel.getTableCode(), c.getCode())) {
                logger.debug("业务表【{}】的【{}】字段无编辑权限", c.getTable().getName(), c.getCode());
                return;
            }
            Object val = data.get(c.getCode());
            // 字符串为空或者默认值需要更新时才走默认值
            if (StrUtil.isEmptyIfStr(val) || c.ifDefaultValueUpdate()) {
                dbData.put(c.getName(), c.value(BizValUtil.getObject(c.getDefaultValue())));
            } else if (val != null) {
                dbData.put(c.getName(), val);
            }
        });
        return dbData;
    }

    /**
     * An absent entry counts as not loaded, the same as false; loadMap must be non-null.
     */
    public boolean isLoad(String tableCode) {
        return Boolean.TRUE.equals(loadMap.get(tableCode));
    }

    public void setLoad(String tableCode, Boolean loaded) {
        loadMap.put(tableCode, loaded);
    }

    /**
     * Replaces the current flags with rel.getLoadMap(false, null), dropping any loaded state
     * already recorded.
     */
    public void initLoadMap() {
        this.setLoadMap(this.rel.getLoadMap(false, null));
    }

    /**
     * 获取可读取的字段，这要在loadData权限计算后才有效
     *
     * @return 可读取字段列表
     */

    public List<BizColumn> getDbReadColumn(String tableCode) {
        // With no permission, no column is readable and the list is empty. The table is found from
        // the root rel, so tableCode may name any table in the tree, not only this record's own.
        if (this.getPermission() == null) {
            return ListUtil.empty();
        }
        return this.getPermission().getDbReadColumn(rel.top().find(tableCode).getTable());
    }

    public List<BizColumn> getDbReadColumn() {
        return this.getDbReadColumn(rel.getTableCode());
    }

    /**
     * 获取顶级BizData
     *
     * @return 当前BizData的上层最顶级BizData
     */
    public BizData top() {
        return top(this);
    }

    /**
     * Follows parent links upward; a record with no parent is its own root.
     */
    private BizData top(BizData bizData) {
        if (bizData.getParent() != null) {
            return top(bizData.getParent());
        } else {
            return bizData;
        }
    }

    /**
     * Null becomes an empty string. A Date whose hour field is zero is printed as date only, so
     * 00:45 on a day loses its time part, while any other Date gets date and time. Everything else
     * goes through String.valueOf, and each read may trigger the main-table load.
     */
    @Override
    public String getString(String code) {
        Object value = this.get(code);
        if (value == null) {
            return "";
        }
        if(value instanceof Date){
            Date date = (Date) value;
            if (date.getHours() == 0){
                return DateUtil.formatDate(date);
            }
            return DateUtil.formatDateTime(date);
        }
        return String.valueOf(value);
    }



    /**
     * 存储当前数据
     */
    @Override
    public void save() {
        getPersistenceService().saveData(this);
    }

    /**
     * 删除当前数据
     */
    @Override
    public void remove() {
        getPersistenceService().removeData(this);
    }

    /**
     * Looked up anew on each call from the business object's persistence type through
     * BizDataService, which throws when no backend matches.
     */
    public PersistenceService getPersistenceService(){
        return SpringUtil.getBean(BizDataService.class).getPersistenceService(this.getRel().getObject().getPersistenceType());
    }


    /**
     * Forces every child table of rel to load, as getChildren() does, and exposes the lists under
     * the interface type.
     */
    @Override
    public Map<String, List<IBizData>> getChild() {
        return CastUtils.cast(getChildren());
    }

    @Override
    public List<IBizData> getChild(String tableCode) {
        return CastUtils.cast(getChildren(tableCode));
    }


}
