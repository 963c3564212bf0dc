/*
 * Reads, saves, exports, imports, deletes and re-statuses custom grid definitions and their field
 * rows. getByCode builds the view object from a grid row plus its fields, and getByCodeInCacheCopy
 * clones what getByCodeInCache returns, which export relies on. save runs validateAndPrepare
 * first, which rejects duplicate codes and button aliases and flattens lists and maps into text
 * columns, then writes the grid and hands its fields to saveFields. importJson feeds each parsed
 * entry through save and collects failures as text.
 */
package com.vellalin.biz.chart.manager.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.common.cache.ICache;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.utils.BeanCopierUtils;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.manager.impl.AbBaseManagerImpl;
import com.vellalin.base.query.impl.DefaultAbQueryFilter;
import com.vellalin.biz.chart.constant.BizChartCodes;
import com.vellalin.biz.chart.entity.BizCustGrid;
import com.vellalin.biz.chart.entity.BizCustGridField;
import com.vellalin.biz.chart.entity.dto.BizCustGridDTO;
import com.vellalin.biz.chart.entity.vo.BizCustGridFieldVO;
import com.vellalin.biz.chart.entity.vo.BizCustGridVO;
import com.vellalin.biz.chart.entity.vo.SqlButtonVO;
import com.vellalin.biz.chart.entity.vo.SqlConditionVO;
import com.vellalin.biz.chart.manager.BizCustGridFieldManager;
import com.vellalin.biz.chart.manager.BizCustGridManager;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * JSON text columns are expanded into objects on read and serialized back on save. Results are
 * cached per code under BIZ_CHART with the key "getBizCustByCodeEl:" + code. save (on update),
 * removeByIds and changeStatus invalidate that same key.
 */
@Service("bizCustGridManager")
public class BizCustGridManagerImpl extends AbBaseManagerImpl<BizCustGrid> implements BizCustGridManager {
    /**
     * Owns the field rows; this class looks them up, deletes them and bulk-creates them through
     * it.
     */
    @Autowired
    BizCustGridFieldManager gridFieldManager;


    @Autowired
    private ICache cache;


    @Override
    public BizCustGridVO getByCode(String code, boolean getFields) {
        BizCustGrid bizCustGrid = selectOne(Wrappers.lambdaQuery(BizCustGrid.class).eq(BizCustGrid::getCode, code));
        // An unknown code throws rather than returning null, so every caller of this method,
        // including getByCodeInCache, sees the exception.
        if (ObjectUtil.isEmpty(bizCustGrid)) {
            throw new BusinessException(BizChartCodes.CUSTGRID_NO_FOUND.formatDefaultMessage(code));
        }

        BizCustGridVO result = BeanCopierUtils.transformBean(bizCustGrid, BizCustGridVO.class);

        // Each empty JSON column becomes an empty list or map instead of null, matching how
        // validateAndPrepare writes empty values as empty strings.
        result.setSqlButtonVO(StrUtil.isNotEmpty(result.getButtons())
            ? JsonUtils.parseArray(result.getButtons(), SqlButtonVO.class)
            : CollUtil.newArrayList());

        result.setSqlConditionVOS(StrUtil.isNotEmpty(result.getConditions())
            ? JsonUtils.parseArray(result.getConditions(), SqlConditionVO.class)
            : CollUtil.newArrayList());

        result.setLeftTreeMap(StrUtil.isNotEmpty(result.getLeftTree())
            ? JsonUtils.parseObject(result.getLeftTree(), Map.class)
            : MapUtil.newHashMap(1));


        result.setAppConfMap(StrUtil.isNotEmpty(result.getAppConf())
            ? JsonUtils.parseObject(result.getAppConf(), Map.class)
            : MapUtil.newHashMap(1));

        if (getFields) {
            List<BizCustGridField> fieldsList = gridFieldManager.getListBySqlId(result.getId());
            // When the grid has no field rows, setFieldsList is not called.
            if (CollUtil.isNotEmpty(fieldsList)) {
                List<BizCustGridFieldVO> bizCustGridFieldVOS = BeanCopierUtils.transformList(fieldsList, BizCustGridFieldVO.class);
                bizCustGridFieldVOS.forEach(e -> {
                    e.setHrefConfMap(StrUtil.isNotEmpty(e.getHrefConf())
                        ? JsonUtils.parseObject(e.getHrefConf(), Map.class)
                        : MapUtil.newHashMap(1));
                    e.setCssConfList(StrUtil.isNotEmpty(e.getCssConf())
                        ? JsonUtils.parseArray(e.getCssConf(), Map.class)
                        : CollUtil.newArrayList());
                    e.setAdditionConfMap(StrUtil.isNotEmpty(e.getAdditionConf())
                        ? JsonUtils.parseObject(e.getAdditionConf(), Map.class)
                        : MapUtil.newHashMap(1));
                });
                result.setFieldsList(bizCustGridFieldVOS);
            }
        }

        return result;
    }

    /**
     * The SpEL key here and the strings passed to cache.invalidate elsewhere in this class are
     * written separately; changing one without the others leaves stale entries.
     */
    @Override
    @Cacheable(cacheNames = "BIZ_CHART", key = "'getBizCustByCodeEl:'.concat(#root.args[0])")
    public BizCustGridVO getByCodeInCache(String code) {
        return getByCode(code, true);
    }

    /**
     * Returns a clone so that a caller editing the result does not change the object
     * getByCodeInCache hands out.
     */
    @Override
    public BizCustGridVO getByCodeInCacheCopy(String code) {
        return ObjectUtil.clone(getByCodeInCache(code));
    }


    @Override
    public void save(BizCustGridDTO bizCustGridDTO) {
        String id = bizCustGridDTO.getId();
        validateAndPrepare(bizCustGridDTO, id);

        if (StrUtil.isEmpty(id)) {
            this.create(bizCustGridDTO);
            // The id is read from the DTO after create, because it was empty before; the fields
            // then point at the stored row.
            this.saveFields(bizCustGridDTO, bizCustGridDTO.getId());

        } else {
            // On update the row with this id is deleted and created again rather than updated in
            // place, and the cached definition under its former code is dropped.
            // validateAndPrepare has already rejected a code held by a different id.
            BizCustGrid oldGrid = this.getById(id);
            // A missing row only means there is no cache entry to drop; removeById and create
            // still run, so the DTO is inserted anyway.
            if (oldGrid != null) {
                cache.invalidate("BIZ_CHART", "getBizCustByCodeEl:" + oldGrid.getCode());
            }
            removeById(id);
            this.create(bizCustGridDTO);
            // Old field rows are gathered and removed before saveFields inserts the new ones;
            // reversing the order would delete the fresh rows too, since both carry the same grid
            // id.
            List<BizCustGridField> oldFieldsList = gridFieldManager.getListBySqlId(id);
            if (CollUtil.isNotEmpty(oldFieldsList)) {
                List<String> idList = oldFieldsList.stream().map(BizCustGridField::getId).collect(Collectors.toList());
                gridFieldManager.removeByIds(idList);
            }
            this.saveFields(bizCustGridDTO, id);
        }
    }

    /**
     * Checks that no other row holds the code and that button aliases are unique, then writes the
     * list and map properties back into their JSON text columns; an empty list or map becomes an
     * empty string, which getByCode reads back as an empty list or map.
     */
    private void validateAndPrepare(BizCustGridDTO bizCustGrid, String id) {

        LambdaQueryWrapper<BizCustGrid> wrapper = new LambdaQueryWrapper<>();
        // On update the row's own id is excluded, so keeping its current code passes; on create
        // there is no id filter and any row with the code counts.
        if (StrUtil.isNotEmpty(id)) {
            wrapper.ne(BizCustGrid::getId, id);
        }
        String code = bizCustGrid.getCode();
        wrapper.eq(BizCustGrid::getCode, code);
        List<BizCustGrid> query = selectByWrapper(wrapper);

        Assert.isTrue(CollUtil.isEmpty(query),() -> new BusinessMessage(BizChartCodes.CODE_IS_EXIST.formatDefaultMessage(code)));

        // 按钮校验
        if (CollUtil.isNotEmpty(bizCustGrid.getSqlButtonVO())) {
            // Groups buttons by alias and fails if any count exceeds one; for example aliases add,
            // edit, add give add=2 and raise BUTTON_CODE_IS_REPETITION. A null alias makes
            // groupingBy throw NullPointerException.
            Assert.isFalse(bizCustGrid.getSqlButtonVO().stream().collect(Collectors.groupingBy(SqlButtonVO::getAlias, Collectors.counting())).values().stream().anyMatch(c -> NumberUtils.LONG_ONE.compareTo(c) < 0), () -> new BusinessMessage(BizChartCodes.BUTTON_CODE_IS_REPETITION));
        }
         bizCustGrid.setConditions(CollUtil.isNotEmpty(bizCustGrid.getSqlConditionVOS()) ? JsonUtils.toJSONString(bizCustGrid.getSqlConditionVOS()) : "");
        bizCustGrid.setButtons(CollUtil.isNotEmpty(bizCustGrid.getSqlButtonVO()) ? JsonUtils.toJSONString(bizCustGrid.getSqlButtonVO()) : "");
        bizCustGrid.setLeftTree(ObjectUtil.isEmpty(bizCustGrid.getLeftTreeMap()) ? "" : JsonUtils.toJSONString(bizCustGrid.getLeftTreeMap()));
        bizCustGrid.setAppConf(ObjectUtil.isEmpty(bizCustGrid.getAppConfMap()) ? "" : JsonUtils.toJSONString(bizCustGrid.getAppConfMap()));
    }

    /**
     * Points every field at the grid id, serializes its map and list properties into text columns,
     * then bulk-inserts copies as BizCustGridField rows. getFieldsList must not be null; a null
     * list throws here, after the grid row has been written.
     */
    private void saveFields(BizCustGridDTO bizCustGridDTO, String id) {
        List<BizCustGridFieldVO> fieldsList = bizCustGridDTO.getFieldsList();
        fieldsList.forEach(e -> {
            e.setGridId(id);
            e.setHrefConf(ObjectUtil.isNotEmpty(e.getHrefConfMap())? JsonUtils.toJSONString(e.getHrefConfMap()):"");
            e.setCssConf(CollUtil.isNotEmpty(e.getCssConfList())? JsonUtils.toJSONString(e.getCssConfList()) : "");
            e.setAdditionConf(ObjectUtil.isNotEmpty(e.getAdditionConfMap())? JsonUtils.toJSONString(e.getAdditionConfMap()) : "");
        });

        gridFieldManager.bulkCreate(BeanCopierUtils.transformList(fieldsList, BizCustGridField.class));
    }


    @Override
    public void removeByIds(String ids) {
        // The rows are loaded first so their codes are known for cache removal; ids that match no
        // row are skipped there but still passed to both deletes.
        List<BizCustGrid> bizCustGridList = selectByIds(StrUtil.split(ids, ","));
        bizCustGridList.forEach(e -> cache.invalidate("BIZ_CHART", "getBizCustByCodeEl:" + e.getCode()));

        super.removeByIds(StrUtil.split(ids, ","));
        // Field rows are deleted by their grid id, using the same comma-separated ids as the grid
        // delete.
        gridFieldManager.remove(Wrappers.lambdaQuery(BizCustGridField.class).in(BizCustGridField::getGridId, StrUtil.split(ids, ",")));
    }

    @Override
    public void changeStatus(String ids, Integer status) {
        // Each id is loaded, its cache entry dropped and its row updated one at a time; ids with
        // no row are skipped without error.
        StrUtil.split(ids, ",").forEach(e -> {
            BizCustGrid bizCustGrid = this.getById(e);
            if (bizCustGrid != null) {
                cache.invalidate("BIZ_CHART", "getBizCustByCodeEl:" + bizCustGrid.getCode());
                bizCustGrid.setStatus(status);
                this.update(bizCustGrid);
            }
        });
    }


    @Override
    public List<BizCustGridVO> export(String codes) {
        List<String> codeList = StrUtil.split(codes, ",");
        List<BizCustGridVO> bizCustGridVOList = CollUtil.newArrayList();
        // Clones are collected in the order the codes are given; an unknown code throws from
        // getByCode, so the whole export fails instead of skipping that code.
        codeList.forEach(e->{
            BizCustGridVO bizCustGridVO = getByCodeInCacheCopy(e);
            if(bizCustGridVO!= null){
                bizCustGridVOList.add(bizCustGridVO);
            }

        });

        return bizCustGridVOList;
    }

    @Override
    public String importJson(String json) {
        List<BizCustGridDTO> sqlList = JsonUtils.parseArray(json, BizCustGridDTO.class);
        StringBuffer sf = new StringBuffer();
        sf.append("导入完毕！\n");
        for (BizCustGridDTO bizCustGrid : sqlList) {

                // Any exception from save is caught so later entries still run; an entry carrying
                // an existing id takes the update path and replaces that row and its fields.
                try {
                    save(bizCustGrid);
                } catch (Exception e) {
                    // A fully successful import returns only the header line; each failure adds
                    // the entry's name and the exception message.
                    sf.append(bizCustGrid.getName() + " 导入失败!错误原因:" + e.getMessage() + '\n');
                }

        }
        return sf.toString();
    }

    /**
     * Paged listing through the mapper's query, with a DefaultAbQueryFilter built from the request
     * parameters.
     */
    public PageListDTO<BizCustGrid> query(QueryParamDTO queryParamDTO){
        return this.getBaseMapper().query(new DefaultAbQueryFilter(queryParamDTO));
    }

    @Override
    public void editResourceId(BizCustGrid bizCustGrid) {
        // Sets only extendConf on the row with the given id; passing null as the entity lets the
        // update wrapper supply both the SET and the WHERE.
        LambdaUpdateWrapper<BizCustGrid> updateWrapper =   Wrappers.lambdaUpdate(BizCustGrid.class).set(BizCustGrid::getExtendConf,bizCustGrid.getExtendConf()).eq(BizCustGrid::getId,bizCustGrid.getId());
        this.update(null,updateWrapper);
    }



}
