/*
 * Static helpers that move data between trees of BizData records and plain nested maps.
 * getFieldValues walks a dot-separated path breadth-first through child records to collect a
 * field's values. toDataMap turns each root record into a map, putting one-to-one children under
 * their table code and one-to-many children under "<tableCode>List". fillBizDataMap goes the other
 * way: it uses the same key layout to write map values into the records, adds child records where
 * needed, and saves each root that received data.
 */
package com.vellalin.biz.object.util;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Tuple;
import cn.hutool.core.lang.func.Func1;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.biz.api.object.BizObjectRelType;
import com.vellalin.biz.object.entity.BizColumn;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.object.persistence.BizData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * boData工具类
 */
public class BizDataUtils {

    /**
     * 获取业务实体对象关联表关系的字段值（所有符合），支持多层，顺序为每一层的节点的数据行顺序
     * 找不到返回空集合
     *
     * @param expression 关系表达式 （明细表1.行字段1.行字段2）
     * @param valueClass 字段值对象类型
     */
    public static <T> List<T> getFieldValues(Map<String, BizData> bizDataMap, String expression, Class<T> valueClass) {
        // Empty input gives a new mutable empty list rather than null.
        if (MapUtil.isEmpty(bizDataMap) || StrUtil.isEmpty(expression)) {
            return new ArrayList<>(0);
        }
        // For "detail.line.amount" the path is [detail, line, amount]; the first segment names a
        // root entry of bizDataMap, the middle ones name child tables and the last names a field.
        List<String> fieldPath = StrUtil.split(expression, '.');

        // Each tuple pairs a record with the index of the path segment to resolve at it; pop takes
        // from the head and add appends to the tail, so records are visited level by level, in row
        // order.
        ArrayDeque<Tuple> queue = new ArrayDeque<>();
        // Only the first segment is looked up in the map, and its record starts at index 1.
        fieldPath.stream().limit(1).map(bizDataMap::get).filter(ObjectUtil::isNotNull).
                forEach(rootData -> queue.add(new Tuple(rootData, 1)));
        // path中某一个非路由，就是空数据
        if (CollUtil.isEmpty(queue)) {
            // No root record exists under the first segment.
            return new ArrayList<>(0);
        }

        List<T> fieldValueList = new ArrayList<>();
        while (!queue.isEmpty()) {
            Tuple tuple = queue.pop();
            BizData bizData = tuple.get(0);
            int fieldPathIndex = tuple.get(1);
            int nextFieldPathIndex = fieldPathIndex + 1;
            // path = 明细表.行1.行2，当前index为1，获取子路由，明细表，偏移位置为1
            String fieldName = CollUtil.get(fieldPath, fieldPathIndex);
            // Tracing "detail.line.amount": the root at index 1 queues its "line" children at
            // index 2; at index 2 the next index 3 is not below size 3, so "amount" is read from
            // each line.
            if (nextFieldPathIndex < fieldPath.size()) {
                // Missing child lists and null children are skipped rather than failing.
                ObjectUtil.defaultIfNull(bizData.getChildren(fieldName), Collections.<BizData>emptyList()).stream().
                        filter(ObjectUtil::isNotNull).forEach(subData -> queue.add(new Tuple(subData, nextFieldPathIndex)));
            } else {
                if (StrUtil.isNotEmpty(fieldName)) {
                    // The stored value is converted to valueClass; null results are left out, so
                    // the list can be shorter than the number of records reached.
                    T fieldValue = MapUtil.get(bizData.getData(), fieldName, valueClass);
                    if (fieldValue != null) {
                        fieldValueList.add(fieldValue);
                    }
                }
            }
        }
        return fieldValueList;
    }

    /**
     * 将业务数据转为map结构的数据，结构如下：
     * <p>
     * {
     * '表code1':{
     * '字段code1':'value1'
     * }
     * }
     */
    public static Map<String, Object> toDataMap(Map<String, BizData> bizDataMap) {
        // Null or empty input yields a new empty map.
        if (CollUtil.isEmpty(bizDataMap)) {
            return new HashMap<>(0);
        }

        Map<String, Object> bizObjectDataMap = MapUtil.newHashMap(bizDataMap.size());
        // The input keys are kept as table codes, and each record is converted recursively.
        CollUtil.forEach(bizDataMap, (CollUtil.KVConsumer<String, BizData>) (k, v, index) -> bizObjectDataMap.put(k, bizDataToMap(v)));
        return bizObjectDataMap;
    }

    /**
     * 将业务数据的data及其子数据转为map结构
     */
    private static Map<String, Object> bizDataToMap(BizData bizData) {
        // An empty or missing data map is replaced with a new map so that children can still be
        // added.
        Map<String, Object> dataMap = CollUtil.isNotEmpty(bizData.getData()) ? bizData.getData() : MapUtil.newHashMap();

        // Without a relation, or with no child relations, only the record's own fields are
        // returned.
        if (bizData.getRel() == null || CollUtil.isEmpty(bizData.getRel().getChildren())) {
            return dataMap;
        }
        for (BizObjectRel childRel : bizData.getRel().getChildren()) {
            // A missing or empty child list becomes an empty stream, so a one-to-many child still
            // gets an empty list.
            Stream<BizData> childStream = Optional.ofNullable(bizData.getChildren(childRel.getTableCode()))
                    .filter(CollUtil::isNotEmpty).map(Collection::stream).orElseGet(Stream::empty);
            if (BizObjectRelType.ONE_TO_MANY.equalsWithKey(childRel.getType())) {
                List<Map<String, Object>> dataList = childStream.map(BizDataUtils::bizDataToMap).collect(Collectors.toList());
                // For child table code "item" the rows go under "itemList", in the order
                // getChildren returns them.
                dataMap.put(childRel.getTableCode() + "List", dataList);
            } else if (BizObjectRelType.ONE_TO_ONE.equalsWithKey(childRel.getType())) {
                // Only the first child is kept, under the bare table code, and no key is added
                // when there is none; relation types other than these two add nothing.
                childStream.limit(1).map(BizDataUtils::bizDataToMap).forEach(childData -> dataMap.put(childRel.getTableCode(), childData));
            }
        }

        return dataMap;
    }

    /**
     * 将data数据填充到bizData中，填充了数据的bizData会被保存。
     *
     * @param dataMap    data数据
     * @param bizDataMap bizData数据
     */
    public static void fillBizDataMap(Map<String, Object> dataMap, Map<String, BizData> bizDataMap) {
        // Nothing is filled or saved when either map is empty.
        if (MapUtil.isEmpty(dataMap) || MapUtil.isEmpty(bizDataMap)) {
            return;
        }

        // 生成并获取更新过的数据
        for (Map.Entry<String, BizData> bizDataEntry : bizDataMap.entrySet()) {
            // Each root record reads the entry under its own key; a missing or non-map entry
            // leaves that record untouched and unsaved.
            Object boData = dataMap.get(bizDataEntry.getKey());
            // save runs only when fillBizData reports that a value was written at some depth.
            if ((boData instanceof Map) && fillBizData(CastUtils.cast(boData), bizDataEntry.getValue())) {
                // 填充了数据需要主动操作保存
                bizDataEntry.getValue().save();
            }
        }
    }

    /**
     * 填充 bizData , 只是填充bizData，保存功能外部执行
     *
     * @return true 数据填充了才会返回true，false 没有填充新数据
     */
    @SuppressWarnings("all")
    private static boolean fillBizData(Map<String, Object> dataMap, BizData bizData) {
        // 标记数据是否更新了
        boolean dataUpdate = false;
        // 填充当前数据
        for (BizColumn column : bizData.getRel().getTable().getColumns()) {
            // Only the table's declared columns are read here; other keys are ignored unless they
            // are child data handled below.
            Object value = dataMap.get(column.getCode());
            // A null or absent value leaves the record's current value as it is, so fields cannot
            // be cleared through this path.
            if (value != null) {
                bizData.put(column.getCode(), value);
                if (!dataUpdate) {
                    dataUpdate = true;
                }
            }
        }
        // 递归填充子数据（如果还存在子数据）
        for (BizObjectRel bizObjectRel : bizData.getRel().getChildren()) {
            if (BizObjectRelType.ONE_TO_ONE.equalsWithKey(bizObjectRel.getType())) {
                // boData中一对一关系数据都叫作 表Code 作为key，表Code 可以和 父表字段一致所以还是以表Code + List 是否list数组为准
                Object relValue = dataMap.get(bizObjectRel.getTableCode());
                Map<String, Object> relDataMap = null;
                if (relValue instanceof Map) {
                    relDataMap = CastUtils.cast(relValue);
                } else if (relValue instanceof Collection) {
                    // 一对一数据但是传过来的是集合的，取第一条数据填充
                    Object item = CollUtil.getFirst((Collection) relValue);
                    // A collection is accepted too, and only its first element is used, provided
                    // it is a map.
                    if (item instanceof Map) {
                        relDataMap = CastUtils.cast(item);
                    }
                }

                // 一对一数据进行填充操作或者新增操作
                BizData relBizData = bizData.getPk() == null ? null : CollUtil.getFirst(bizData.getChildren(bizObjectRel.getTableCode()));
                // A child is created only when there is data for it.
                if (relBizData == null && relDataMap != null) {
                    relBizData = addRelBizData(bizData, bizObjectRel);
                }
                if (relBizData != null && relDataMap != null) {
                    if (fillBizData(relDataMap, relBizData)) {
                        dataUpdate = true;
                    }
                }
            } else if (BizObjectRelType.ONE_TO_MANY.equalsWithKey(bizObjectRel.getType())) {
                // For table "item" this reads "itemList", the key toDataMap writes.
                String dataKey = String.format("%sList", bizObjectRel.getTableCode());
                Object relValue = dataMap.get(dataKey);
                List<Map<String, Object>> relDataList = null;
                // A single map is treated as a one-element list; any other value means there are
                // no rows.
                if (relValue instanceof List) {
                    relDataList = CastUtils.cast(relValue);
                } else if (relValue instanceof Map) {
                    // 一对多数据但是传过来的是单个对象的，包装成集合填充
                    relDataList = Collections.singletonList(CastUtils.cast(relValue));
                }

                // As in the one-to-one case, a parent without a pk is treated as having no
                // children.
                List<BizData> bizDataList = bizData.getPk() == null ? null : bizData.getChildren(bizObjectRel.getTableCode());
                // 当前没有子数据时，全部新增
                if (CollUtil.isEmpty(bizDataList) && CollUtil.isNotEmpty(relDataList)) {
                    // With no existing children, every incoming row becomes a new child, whether
                    // or not it carries a pk.
                    for (Map<String, Object> item : relDataList) {
                        BizData relBizData = addRelBizData(bizData, bizObjectRel);
                        if (fillBizData(item, relBizData)) {
                            dataUpdate = true;
                        }
                    }
                } else if (CollUtil.isNotEmpty(bizDataList) && CollUtil.isNotEmpty(relDataList)) {
                    // 如果两边都有，根据pk去匹配
                    Map<Object, BizData> pkValueToRelBizDataMap = CollUtil.toMap(bizDataList, null, (Func1<BizData, Object>) BizData::getPk);

                    // Existing children are indexed by pk, and incoming rows are then matched one
                    // by one.
                    for (Map<String, Object> relDataMap : relDataList) {
                        BizData relBizData;
                        // A row without the child table's pk value is added as new, and a pk with
                        // no matching child is skipped.
                        Object pkValue = relDataMap.get(bizObjectRel.getTable().getPkCode());
                        if (pkValue == null) {
                            relBizData = addRelBizData(bizData, bizObjectRel);
                        } else {
                            relBizData = pkValueToRelBizDataMap.get(pkValue);
                        }
                        // 填充值
                        if (relBizData != null) {
                            if (fillBizData(relDataMap, relBizData)) {
                                dataUpdate = true;
                            }
                        }
                    }
                }
            }
        }

        // True when this record or any of its descendants received at least one value.
        return dataUpdate;
    }

    /**
     * 增加关系子数据
     */
    private static BizData addRelBizData(BizData bizData, BizObjectRel bizObjectRel) {
        // The new child shares the parent's permission and is attached to the parent before it is
        // returned for filling.
        BizData relBizData = new BizData(bizObjectRel, bizData.getPermission(), null);
        bizData.addChildren(relBizData);
        relBizData.setLoad(bizObjectRel.getTableCode(), Boolean.TRUE);
        return relBizData;
    }
}
