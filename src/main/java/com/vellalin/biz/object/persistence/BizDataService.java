/*
 * Stores, loads, deletes and queries business records. Each operation goes either to a script
 * configured on the business object or to the PersistenceService bean whose type matches the
 * object's persistence type. Save, remove and load look for script interfaces named save, delete
 * and get. The thread-local flag BizData.isFlow is set only while an InFlow variant runs, and
 * during that time only scripts marked for flows are used. Saving validates every column of the
 * record and of all its children before either path runs. Queries return lazy BizData objects that
 * hold only a primary key, and the remaining methods build summaries or pass map conversions on to
 * BizDataUtils.
 */
package com.vellalin.biz.object.persistence;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.utils.BeanCopierUtils;
import com.vellalin.base.common.utils.CastUtils;
import com.vellalin.base.common.utils.ThreadMapUtil;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.persistence.IBizData;
import com.vellalin.biz.api.persistence.IBizDataService;
import com.vellalin.biz.object.entity.BizColumn;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.inter.BoInterface;
import com.vellalin.biz.object.manager.BizObjectManager;
import com.vellalin.biz.object.util.BizDataUtils;
import com.vellalin.biz.object.validator.BizValidator;
import com.vellalin.biz.object.validator.BizValidatorRegistry;
import com.vellalin.groovy.script.api.IGroovyScriptEngine;
import com.vellalin.groovy.script.api.IScript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class BizDataService implements IBizDataService, IScript {

    /**
     * Evaluates the script interfaces configured on business objects for save, delete and get.
     */
    @Autowired
    IGroovyScriptEngine engine;

    /**
     * Longest summary value kept as it is. For example, a 45-character value becomes its first 30
     * characters followed by "...".
     */
    private final static int MAX_SUMMARY_LENGTH = 30;

    /**
     * Scans every PersistenceService bean on each call and returns the first whose getType equals
     * type. With no match it throws a business exception naming the missing type.
     */
    public PersistenceService getPersistenceService(String type) {
        Map<String, PersistenceService> map = SpringUtil.getBeansOfType(PersistenceService.class);
        for (Map.Entry<String, PersistenceService> entry : map.entrySet()) {
            if (entry.getValue().getType().equals(type)) {
                return entry.getValue();
            }
        }
        throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatDefaultMessage("无持久化类型：" + type));
    }

    /**
     * Validation runs first, so a record that breaks a rule reaches neither the script nor the
     * persistence service.
     */
    public void saveData(BizData bizData) {
        this.validColumn(bizData);
        BizObject bo = bizData.getRel().getObject();
        BoInterface bif = bo.getInterface("save");
        // Outside the InFlow variants the thread map has no entry, so the default false applies.
        boolean isFlow = (boolean) ThreadMapUtil.getOrDefault("BizData.isFlow", false);
        // 如果设置了增删改查接口，则走接口调用(如果是在流程调用的话需要在流程调用上设置接口为在流程中使用)
        if (bif != null && StrUtil.isNotEmpty(bif.getScript()) && (!isFlow || bif.isFlow())) {
            Map<String, Object> param = new HashMap<>();
            // The script gets the whole record as data; its return value is ignored, and the
            // persistence service is not called afterwards.
            param.put("data", bizData);
            engine.evaluate(bif.getScript(), param);
            return;
        }
        this.getPersistenceService(bizData.getRel().getObject().getPersistenceType()).saveData(bizData);
    }

    private void validColumn(BizData bizData) {
        // Iterating getData triggers the main-table load, so stored values are validated along
        // with newly put ones. Keys with no matching column are skipped.
        bizData.getData().forEach((columnCode, value) -> {
            BizColumn column = bizData.getRel().getTable().getColumnByCode(columnCode);
            if (column == null) {
                return;
            }
            List<String> rules = new ArrayList<>();
            if (StrUtil.isNotEmpty(column.getValidRule())) {
                rules = StrUtil.split(column.getValidRule(),",");
            }
            // A required flag adds the rule only on non-primary columns and only once. For
            // example, a validRule of "a,b" on a required non-primary column gives the rules a, b
            // and required.
            if(!rules.contains("required") && NumberPool.BOOLEAN_FALSE.equals(column.getPrimary())
                    && NumberPool.BOOLEAN_TRUE.equals(column.getRequired())){
                rules.add("required");
            }

            rules.forEach(rule->{
                BizValidator validator = BizValidatorRegistry.getValidator(rule);
                // The first failing rule stops the whole save. Its message names the table and
                // column by comment and by name and adds the validator's own message.
                if(!validator.test(value)){
                    String msg = StrUtil.format("业务表【{}（{}）】中字段【{}（{}）】数据 {}",
                            column.getTable().getComment(),
                            column.getTable().getName(),
                            column.getComment(),
                            column.getName(),
                            validator.getMessage());
                    throw new BusinessMessage(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatDefaultMessage(msg));
                }
            });
        });
        // getChildren() loads every child table, so validation covers the full tree, depth first.
        bizData.getChildren().values().forEach(c->c.forEach(this::validColumn));
    }

    public void removeData(BizData bizData) {
        BizObject bo = bizData.getRel().getObject();
        BoInterface bif = bo.getInterface("delete");
        boolean isFlow = (boolean) ThreadMapUtil.getOrDefault("BizData.isFlow", false);
        // 如果设置了增删改查接口，则走接口调用(如果是在流程调用的话需要在流程调用上设置接口为在流程中使用)
        if (bif != null && StrUtil.isNotEmpty(bif.getScript()) && (!isFlow || bif.isFlow())) {
            Map<String, Object> param = new HashMap<>();
            // The delete script gets only the primary key as id, not the record.
            param.put("id", bizData.getPk());
            engine.evaluate(bif.getScript(), param);
            return;
        }
        this.getPersistenceService(bizData.getRel().getObject().getPersistenceType()).removeData(bizData);
    }

    public void loadData(BizData bizData) {
        BizObject bo = bizData.getRel().getObject();
        BoInterface bif = bo.getInterface("get");
        boolean isFlow = (boolean) ThreadMapUtil.getOrDefault("BizData.isFlow", false);
        // 如果设置了增删改查接口，则走接口调用(如果是在流程调用的话需要在流程调用上设置接口为在流程中使用)
        if (bif != null && StrUtil.isNotEmpty(bif.getScript()) && (!isFlow || bif.isFlow())) {
            Map<String, Object> param = new HashMap<>();
            param.put("id", bizData.getPk());
            // The get script has to return a BizData because its result is cast. That result and
            // the caller's object go to BeanCopierUtils.copyProperties, and the caller's instance
            // is the one that stays in use.
            BizData bd = (BizData) engine.evaluate(bif.getScript(), param);
            BeanCopierUtils.copyProperties(bd, bizData);
            return;
        }
        this.getPersistenceService(bizData.getRel().getObject().getPersistenceType()).loadData(bizData);
    }

    @Override
    public List<BizData> query(String boCode, Map<String, Object> param) {
        BizObjectManager bizObjectManager = SpringUtil.getBean(BizObjectManager.class);
        BizObject bo = bizObjectManager.getFillObject(boCode);
        List<Object> pks = this.getPersistenceService(bo.getRel().getObject().getPersistenceType()).queryPks(bo, param);
        List<BizData> datas = new ArrayList<>();
        pks.forEach(pk -> {
            BizData data = new BizData(bo.getRel(), null, null, pk);
            datas.add(data);
        });
        return datas;
    }

    @Override
    public BizData queryOne(String boCode, String columnCode, Object value) {
        Map<String, Object> param = new HashMap<>();
        param.put(columnCode, value);

        List<BizData> datas = this.query(boCode, param);
        if (datas.size() != 1) {
            throw new BusinessException(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatHutoolMessage("业务对象【{}】根据条件【{}】查询结果不唯一", boCode, param));
        }
        return datas.get(0);
    }

    @Override
    public List<BizData> query(String boCode, String columnCode, Object value) {
        Map<String, Object> param = new HashMap<>();
        param.put(columnCode, value);
        return this.query(boCode, param);
    }

    @Override
    public int delete(String boCode, Map<String, Object> param, int maxNum) {
        BizObjectManager bizObjectManager = SpringUtil.getBean(BizObjectManager.class);
        BizObject bo = bizObjectManager.getFillObject(boCode);
        return this.getPersistenceService(bo.getRel().getObject().getPersistenceType()).deleteByParam(bo, param, maxNum);
    }

    @Override
    public int delete(String boCode, String columnCode, Object value, int maxNum) {
        Map<String, Object> param = new HashMap<>();
        param.put(columnCode, value);
        return this.delete(boCode, param, maxNum);
    }

    @Override
    public void throwMsg(String msg) {
        throw new BusinessMessage(BizApiCodes.BIZ_DATA_COMMON_ERROR.formatDefaultMessage(msg));
    }

    @Override
    public BizData cloneData(String boCode, Object pkValue) {
        BizData objData = new BizData(boCode, pkValue);
        setChildrenPkToNull(objData.getChildren());
        objData.put(objData.getRel().getTable().getPkCode(), null);
        return objData;
    }

    /**
     * Recurses into each child's children before clearing that child's key, so grandchildren are
     * loaded while their parent's key is still known.
     */
    private void setChildrenPkToNull(Map<String, List<BizData>> children){
        if(CollUtil.isEmpty(children)){
            return;
        }
        // key 是未知的 而且值是多个的 循环一下
        children.forEach((key,bizDataList)->{
            bizDataList.forEach(bizData -> {
                setChildrenPkToNull(bizData.getChildren());
                bizData.put(bizData.getRel().getTable().getPkCode(), null);
            });
        });
    }

    @Override
    public void saveData(IBizData bizData) {
        BizData bd = CastUtils.cast(bizData);
        this.saveData(bd);
    }

    @Override
    public void saveDataInFlow(IBizData bizData) {
        // The flag lives only for this call and is removed in finally, even when saving throws, so
        // later work on the same thread sees the default false.
        ThreadMapUtil.put("BizData.isFlow", true);
        try {
            this.saveData(bizData);
        } finally {
            ThreadMapUtil.remove("BizData.isFlow");
        }
    }

    @Override
    public void removeData(IBizData bizData) {
        BizData bd = CastUtils.cast(bizData);
        this.removeData(bd);
    }

    @Override
    public void removeDataInFlow(IBizData bizData) {
        // Same flag handling as saveDataInFlow, applied to removal.
        ThreadMapUtil.put("BizData.isFlow", true);
        try {
            this.removeData(bizData);
        } finally {
            ThreadMapUtil.remove("BizData.isFlow");
        }
    }

    @Override
    public void loadData(IBizData bizData) {
        BizData bd = CastUtils.cast(bizData);
        this.loadData(bd);
    }

    @Override
    public void loadDataInFlow(IBizData bizData) {
        // Same flag handling as saveDataInFlow, applied to loading.
        ThreadMapUtil.put("BizData.isFlow", true);
        try {
            this.loadData(bizData);
        } finally {
            ThreadMapUtil.remove("BizData.isFlow");
        }
    }

    /**
     * 与query重复
    */
    
    @Override
    public List<IBizData> q(String boCode, Map<String, Object> param) {
        return CastUtils.cast(this.query(boCode, param));
    }

    /**
     * With no configured list, the record under boCode supplies up to three non-primary columns in
     * table order, one "comment：value" line each. A column without edit rights ends the summary at
     * that point. A missing record gives an empty builder. Values longer than MAX_SUMMARY_LENGTH
     * are cut.
     */
    @Override
    public StringBuilder getInstanceSummary(List<String> summaryList, Map<String, IBizData> bizDataMap, String boCode) {
        StringBuilder summarySb = new StringBuilder();
        if (CollectionUtil.isEmpty(summaryList)) {
            BizData bizData = CastUtils.cast(bizDataMap.get(boCode));
            if (bizData == null) {
                return summarySb;
            }
            int remaining = 3;
            for (BizColumn column : bizData.getRel().getTable().getColumnsWithoutPrimary()) {
                if (remaining < 1){
                    return summarySb;
                }
                if(!bizData.getPermission().haveColumnDbEditRights(bizData.getRel().getTable().getCode(), column.getCode())){
                    return summarySb;
                }
                String content = bizData.getString(column.getCode());
                if (StrUtil.isNotEmpty(content) && content.length() > MAX_SUMMARY_LENGTH) {
                    content = content.substring(0, MAX_SUMMARY_LENGTH) + "...";
                }
                summarySb.append(column.getComment()).append("：").append(content);
                summarySb.append('\n');
                remaining--;
            }
        }else {
            // Each entry has the form tableCode-columnCode. The table code selects a record from
            // bizDataMap, and the column is looked up in that record's table.
            for (String str : summaryList) {
                // str格式为boTableCode-columnCode
                String[] codes = str.split("-");
                // Entries that do not split into exactly two parts are skipped, for example
                // "a-b-c" with three parts. So are entries whose first part is not a key of
                // bizDataMap.
                if (codes.length != 2 || StrUtil.isAllEmpty(codes) || !bizDataMap.containsKey(codes[0])) {
                    continue;
                }
                BizData bizData = CastUtils.cast(bizDataMap.get(codes[0]));
                BizColumn column = bizData.getRel().getTable().getColumn(codes[1]);
                if (column == null) {
                    continue;
                }
                // As in the default branch, the first column without edit rights ends the summary
                // and returns what has been built so far.
                if (!bizData.getPermission().haveColumnDbEditRights(bizData.getRel().getTable().getCode(), column.getCode())){
                    return summarySb;
                }
                String content = bizData.getString(codes[1]);
                if (StrUtil.isNotEmpty(content) && content.length() > MAX_SUMMARY_LENGTH) {
                    content = content.substring(0, MAX_SUMMARY_LENGTH) + "...";
                }
                summarySb.append(column.getComment()).append(":").append(content);
                summarySb.append('\n');
            }
        }
        return summarySb;
    }

    @Override
    public <T> List<T> getFieldValues(Map<String, IBizData> bizDataMap, String expression, Class<T> valueClass) {
        Map<String, BizData> map = CastUtils.cast(bizDataMap);
        return BizDataUtils.getFieldValues(map, expression, valueClass);
    }

    @Override
    public Map<String, Object> toDataMap(Map<String, IBizData> bizDataMap) {
        Map<String, BizData> map = CastUtils.cast(bizDataMap);
        return BizDataUtils.toDataMap(map);
    }

    @Override
    public void fillBizDataMap(Map<String, Object> dataMap, Map<String, IBizData> bizDataMap) {
        Map<String, BizData> map = CastUtils.cast(bizDataMap);
        BizDataUtils.fillBizDataMap(dataMap, map);
    }

    /**
     * Returns a lazy record built from the object code, with bizId as its primary key.
     */
    @Override
    public IBizData createBizData(String boCode, String bizId) {
        return new BizData(boCode, bizId);
    }
}
