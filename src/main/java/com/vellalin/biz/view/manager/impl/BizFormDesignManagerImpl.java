/*
 * Stores form designs and turns each one into generated forms and, in the DIYBO mode, into a
 * business object with its own tables. parseDesign reads the design from the dto JSON. createForm
 * then builds or loads the object, saves the design, renders the PC and/or mobile forms from
 * Freemarker templates through generateForm, and saves the object last. Some results are also
 * passed through ThreadMapUtil: the built object and the saved tables are put there, while the bo
 * and json sit there only during template rendering. Removal checks form relations first, a
 * BizObjectEvent listener throws while any design still uses the object, and importJson upserts
 * designs, forms, tables and objects by code.
 */
package com.vellalin.biz.view.manager.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.freemark.IFreemarkerEngine;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.common.utils.ThreadMapUtil;
import com.vellalin.base.manager.impl.AbBaseManagerImpl;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.constant.BizFormDesignFormMode;
import com.vellalin.biz.api.constant.BizFormDesignMode;
import com.vellalin.biz.api.constant.BizFormStatus;
import com.vellalin.biz.api.constant.BizFormType;
import com.vellalin.biz.api.entity.dto.BizFormDesignDTO;
import com.vellalin.biz.api.entity.vo.BizFormDesignSaveVO;
import com.vellalin.biz.api.object.BizObjectRelFkType;
import com.vellalin.biz.api.object.BizObjectRelType;
import com.vellalin.biz.object.entity.BizColumn;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.BizObjectRel;
import com.vellalin.biz.object.entity.BizObjectRelFk;
import com.vellalin.biz.object.entity.BizTable;
import com.vellalin.biz.object.event.BizObjectEvent;
import com.vellalin.biz.object.manager.BizObjectManager;
import com.vellalin.biz.object.manager.BizTableManager;
import com.vellalin.biz.view.design.entity.AbTypes;
import com.vellalin.biz.view.design.entity.DesignColumn;
import com.vellalin.biz.view.design.entity.DesignGroup;
import com.vellalin.biz.view.design.entity.DesignJson;
import com.vellalin.biz.view.design.entity.DesignTable;
import com.vellalin.biz.view.design.entity.DesignTabs;
import com.vellalin.biz.view.design.parser.HtmlParser;
import com.vellalin.biz.view.entity.BizForm;
import com.vellalin.biz.view.entity.BizFormDesign;
import com.vellalin.biz.view.entity.BizFormTemplate;
import com.vellalin.biz.view.entity.vo.BizFormDesignListVO;
import com.vellalin.biz.view.manager.BizFormDesignManager;
import com.vellalin.biz.view.manager.BizFormManager;
import com.vellalin.biz.view.manager.BizFormTemplateManager;
import com.vellalin.biz.view.mapper.BizFormDesignMapper;
import com.vellalin.sys.api.SysConnectRecordApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("bizFormDesignManager")
public class BizFormDesignManagerImpl extends AbBaseManagerImpl<BizFormDesign> implements BizFormDesignManager {

    /**
     * Appended to the design code to form a physical table name, e.g. design "leave" gives table
     * "leave_ab_table", or "leave_items_ab_table" for a subtable "items".
     */
    public static final String TABLE_SUFFIX = "_ab_table";

    /**
     * Appended to build table codes: "leave" gives main table code "leave_AbTable", and subtable
     * "items" gives "leave_items_AbTable"; buildObject and buildTables look these codes up to
     * reuse existing rows.
     */
    public static final String MAIN_TABLE_CODE_SUFFIX = "_AbTable";

    /**
     * Appended to the design code to form the business object code, e.g. "leave_AbBo", so repeated
     * builds of one design find and update the same object.
     */
    public static final String BO_CODE_SUFFIX = "_AbBo";


    @Autowired
    BizObjectManager bizObjectManager;
    @Autowired
    IFreemarkerEngine freemarkerEngine;
    @Autowired
    BizFormTemplateManager bizFormTemplateManager;
    @Autowired
    BizFormManager bizFormManager;

    @Autowired
    BizFormDesignMapper bizFormDesignMapper;
    @Autowired
    SysConnectRecordApi sysConnectRecordApi;
    @Autowired
    BizTableManager bizTableManager;

    /**
     * Saves only the design row; no object, table or form is built, in contrast to createForm.
     */
    @Override
    public BizFormDesign save(BizFormDesignDTO dto) {
        BizFormDesign bizFormDesign = parseDesign(dto);

        // createOrUpdate returning 0 is treated as a stale rev, so a concurrent edit surfaces as
        // DATA_VERSION_OLD instead of a silent overwrite.
        Assert.isTrue(this.createOrUpdate(bizFormDesign) > 0, () -> new BusinessMessage(GlobalApiCodes.DATA_VERSION_OLD));
        return bizFormDesign;
    }

    /**
     * One transaction: a refusal, such as a missing template, leaves no design, table or object row
     * behind.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BizFormDesignSaveVO createForm(BizFormDesignDTO dto) {
        BizFormDesign bizFormDesign = parseDesign(dto);
        DesignJson designJson = JsonUtils.parseObject(dto.getJson(), DesignJson.class);

        // DIYBO builds the object, and saves its tables, from the design's own columns; any other
        // mode uses the existing object named by boCode in the design.
        BizObject bo;
        if (BizFormDesignMode.DIYBO.equalsWithKey(bizFormDesign.getMode())) {
            bo = buildObject(bizFormDesign, designJson, true);
            // The freshly built object is exposed on the thread map under this key; importJson
            // uses the same key prefix for its results.
            ThreadMapUtil.put("BizFormDesign.bo", bo);
        } else {
            bo = bizObjectManager.getFillObject(bizFormDesign.getBoCode());
        }

        // Saved after buildObject on purpose: buildObject writes boCode and boName into the
        // design, so this row carries them.
        Assert.isTrue(this.createOrUpdate(bizFormDesign) > 0, () -> new BusinessMessage(GlobalApiCodes.DATA_VERSION_OLD));

        // The templates read the object from the json, so it must be attached before any form is
        // generated.
        designJson.setBo(bo);
        BizFormDesignSaveVO vo = new BizFormDesignSaveVO();

        if (BizFormDesignFormMode.PC.equalsWithKey(bizFormDesign.getFormMode())) {
            vo.setPcFormCode(generateForm(bizFormDesign, designJson, BizFormType.PC, bizFormDesign.getPcTemplateCode()).getCode());
        }

        if (BizFormDesignFormMode.MOBILE.equalsWithKey(bizFormDesign.getFormMode())) {
            vo.setMbFormCode(generateForm(bizFormDesign, designJson, BizFormType.MOBILE, bizFormDesign.getMbTemplateCode()).getCode());
        }

        // COMPATE renders both form types from the single PC json, while BOTH below uses a
        // separate mobile json.
        if (BizFormDesignFormMode.COMPATE.equalsWithKey(bizFormDesign.getFormMode())) {
            vo.setPcFormCode(generateForm(bizFormDesign, designJson, BizFormType.PC, bizFormDesign.getPcTemplateCode()).getCode());
            vo.setMbFormCode(generateForm(bizFormDesign, designJson, BizFormType.MOBILE, bizFormDesign.getMbTemplateCode()).getCode());
        }

        if (BizFormDesignFormMode.BOTH.equalsWithKey(bizFormDesign.getFormMode())) {
            DesignJson mbJson = JsonUtils.parseObject(dto.getMbJson(), DesignJson.class);

            // Called with db=false only to link the mobile json's columns and groups to table and
            // relation objects for rendering; its tables are not saved and the returned object is
            // discarded in favour of bo.
            if (BizFormDesignMode.DIYBO.equalsWithKey(bizFormDesign.getMode())) {
                buildObject(bizFormDesign, mbJson, false);
            }

            mbJson.setBo(bo);
            vo.setPcFormCode(generateForm(bizFormDesign, designJson, BizFormType.PC, bizFormDesign.getPcTemplateCode()).getCode());
            vo.setMbFormCode(generateForm(bizFormDesign, mbJson, BizFormType.MOBILE, bizFormDesign.getMbTemplateCode()).getCode());
        }

        vo.setBoCode(bo.getCode());
        vo.setId(bizFormDesign.getId());
        vo.setRev(bizFormDesign.getRev());
        // The object is persisted after every form has rendered, so a missing template throws
        // before this point; in non-DIYBO modes the loaded object is saved back as well.
        bizObjectManager.save(bo, false);
        return vo;
    }

    /**
     * Reuses the stored main table and object when their derived codes already exist, so their ids
     * are kept, then rebuilds the column list from the design json. With db=true all tables are
     * saved; false only annotates the json.
     */
    private BizObject buildObject(BizFormDesign bizFormDesign, DesignJson designJson, boolean db) {
        BizTable mainTable = bizTableManager.getByCode(bizFormDesign.getCode() + MAIN_TABLE_CODE_SUFFIX);

        if (mainTable == null) {
            mainTable = new BizTable();
            mainTable.setCode(bizFormDesign.getCode() + MAIN_TABLE_CODE_SUFFIX);
        }

        mainTable.setName(bizFormDesign.getCode() + TABLE_SUFFIX);
        mainTable.setComment(bizFormDesign.getName());
        mainTable.setDsKey("datasourceDefault");
        mainTable.setTypeCode(bizFormDesign.getTypeCode());
        mainTable.setExternal(NumberPool.BOOLEAN_FALSE);
        // The column list is reset to just the primary key; buildTables then appends one column
        // per design column, so columns removed from the design vanish from the table definition.
        mainTable.setColumns(new ArrayList<>());
        mainTable.getColumns().add(createPrimaryKey(mainTable));
        BizObject bo = bizObjectManager.getByCode(bizFormDesign.getCode() + BO_CODE_SUFFIX);

        if (bo == null) {
            bo = new BizObject();
            bo.setCode(bizFormDesign.getCode() + BO_CODE_SUFFIX);
        }

        bo.setName(bizFormDesign.getName());
        bo.setTypeCode(bizFormDesign.getTypeCode());
        bo.setPersistenceType("db");
        bo.setSaveIndex(NumberPool.BOOLEAN_TRUE);
        // Main relation linking the object to the main table; buildTables hangs one-to-many
        // children off it for subtables.
        BizObjectRel rel = new BizObjectRel();
        rel.setSync(true);
        rel.setTableCode(mainTable.getCode());
        rel.setTableComment(mainTable.getComment());
        rel.setType(BizObjectRelType.MAIN.getKey());
        rel.setObject(bo);
        rel.setTable(mainTable);
        bo.setRel(rel);

        List<BizTable> tables = buildTables(bizFormDesign, designJson, mainTable, rel);
        // The returned list holds subtables only, each parent before its nested children, so the
        // main table ends up last in the save order.
        tables.add(mainTable);

        if (db) {
            tables.forEach(t -> bizTableManager.save(t, false));
            ThreadMapUtil.put("BizFormDesign.tables", tables);
        }

        bizFormDesign.setBoCode(bo.getCode());
        bizFormDesign.setBoName(bo.getName());
        return bo;
    }

    /**
     * Every generated table gets this id_ / id key; subtable foreign keys point at the code "id".
     */
    private BizColumn createPrimaryKey(BizTable table) {
        BizColumn pk = new BizColumn();
        pk.setName("id_");
        pk.setCode("id");
        pk.setComment("主键");
        pk.setPrimary(NumberPool.BOOLEAN_TRUE);
        pk.setTable(table);
        return pk;
    }

    /**
     * Column that the subtable relation's foreign key names as "parentId" to reach the parent
     * row's "id".
     */
    private BizColumn createParentKey(BizTable table) {
        BizColumn fk = new BizColumn();
        fk.setName("parent_id_");
        fk.setCode("parentId");
        fk.setComment("外键");
        fk.setTable(table);
        return fk;
    }


    /**
     * Walks the design tree and fills table with columns, returning any subtables created
     * underneath. Plain groups and tabs are flattened into the current table, while subtables
     * start a new table and relation and recurse into them, so nesting depth follows the design.
     */
    private List<BizTable> buildTables(BizFormDesign bizFormDesign, DesignGroup group, BizTable table, BizObjectRel rel) {
        List<BizTable> tables = new ArrayList<>();

        group.getAllColumns().forEach(c -> {

            // Plain field: becomes a column of the current table, and the design column keeps a
            // reference to it and the table code for the templates.
            if (AbTypes.COLUMN.equalsWithKey(c.getAbType())) {
                DesignColumn dc = (DesignColumn) c;
                BizColumn column = new BizColumn();
                column.setName(dc.getCode());
                column.setType(dc.getFieldType());
                column.setLength(dc.getMaxlength());
                if (dc.getDecimal() != null) {
                    column.setDecimal(dc.getDecimal());
                }
                column.setDefaultValue(dc.getDefaultValue());
                column.setComment(dc.getLabel());
                column.setCode(dc.getCode());
                // Rules are stored comma-joined, e.g. rules [required, number] give
                // "required,number".
                column.setValidRule(StrUtil.join(",", dc.getRules()));
                column.setTable(table);
                table.getColumns().add(column);
                dc.setAbColumn(column);
                dc.setTableCode(table.getCode());
            }

            // A group is only a layout container: its columns land in the same table and relation
            // as its parent.
            if (AbTypes.GROUP.equalsWithKey(c.getAbType())) {
                DesignTable dt = (DesignTable) c;
                tables.addAll(buildTables(bizFormDesign, dt, table, rel));
                dt.setAbRel(rel);
            }

            if (AbTypes.TABS.equalsWithKey(c.getAbType())) {
                DesignTabs dt = (DesignTabs) c;

                // Each tab is recursed like a group, so tab contents also share the parent table;
                // a tabs element with no tabs adds nothing.
                if (CollUtil.isNotEmpty(dt.getTabsColumn())) {

                    dt.getTabsColumn().forEach(cc -> {
                        tables.addAll(buildTables(bizFormDesign, cc, table, rel));
                        cc.setAbRel(rel);
                    });
                }

            }

            if (AbTypes.SUBTABLE.equalsWithKey(c.getAbType()) || AbTypes.SUBTABLE_DIALOG.equalsWithKey(c.getAbType())) {
                DesignTable dt = (DesignTable) c;
                // Example: design "leave" with subtable "items" gives code "leave_items_AbTable",
                // reused if such a table already exists.
                String code = bizFormDesign.getCode() + "_" + dt.getCode() + MAIN_TABLE_CODE_SUFFIX;
                BizTable t = bizTableManager.getByCode(code);

                if (t == null) {
                    t = new BizTable();
                    t.setCode(code);
                }

                // Added before recursing so a parent subtable precedes its own nested subtables in
                // the result.
                tables.add(t);
                t.setName(bizFormDesign.getCode() + "_" + dt.getCode() + TABLE_SUFFIX);
                t.setComment(bizFormDesign.getName() + "_" + dt.getLabel());
                t.setDsKey("datasourceDefault");
                t.setTypeCode(table.getTypeCode());
                t.setExternal(NumberPool.BOOLEAN_FALSE);
                t.setColumns(new ArrayList<>());
                t.getColumns().add(createPrimaryKey(t));
                t.getColumns().add(createParentKey(t));
                BizObjectRel r = new BizObjectRel();
                r.setTableCode(t.getCode());
                r.setTableComment(t.getComment());
                r.setType(BizObjectRelType.ONE_TO_MANY.getKey());
                r.setFks(new ArrayList<>(1));
                // Child rows link to their parent through parentId matching the parent's id field.
                r.getFks().add(new BizObjectRelFk("parentId", BizObjectRelFkType.PARENT_FIELD, "id"));
                r.setObject(rel.getObject());
                r.setParent(rel);
                r.setTable(t);
                r.setSync(true);
                rel.getChildren().add(r);
                // The design table's code is overwritten with the generated table code, so later
                // rendering sees the real table code instead of the designer's short code.
                dt.setCode(code);

                tables.addAll(buildTables(bizFormDesign, dt, t, r));
                dt.setAbRel(r);
            }

        });
        return tables;
    }

    @Override
    public BizFormDesign getByCode(String code) {
        QueryWrapper<BizFormDesign> queryWrapper = new QueryWrapper();
        queryWrapper.eq("code_", code);
        return selectOne(queryWrapper);
    }

    @Override
    public List<BizFormDesign> getByBoCode(String boCode) {
        QueryWrapper<BizFormDesign> queryWrapper = new QueryWrapper();
        queryWrapper.eq("bo_code_", boCode);
        return selectByWrapper(queryWrapper);
    }

    /**
     * Builds the design entity from the dto json and keeps the raw json per form mode. A new
     * design, one without an id, is refused when its code is already taken; designs with an id
     * skip that check and update in place.
     */
    private BizFormDesign parseDesign(BizFormDesignDTO dto) {
        BizFormDesign bizFormDesign = JsonUtils.parseObject(dto.getJson(), BizFormDesign.class);

        if (bizFormDesign.isIdEmpty() && getByCode(bizFormDesign.getCode()) != null) {
            throw new BusinessMessage(BizApiCodes.BIZ_FORM_COMMON_ERROR.formatDefaultMessage("编码已存在"));
        }

        // PC and COMPATE keep the json as PC json, MOBILE as mobile json, and BOTH keeps each
        // side's own json.
        if (BizFormDesignFormMode.PC.equalsWithKey(bizFormDesign.getFormMode()) || BizFormDesignFormMode.COMPATE.equalsWithKey(bizFormDesign.getFormMode())) {
            bizFormDesign.setPcJson(JsonUtils.toJSONString(dto.getJson()));
        }

        if (BizFormDesignFormMode.MOBILE.equalsWithKey(bizFormDesign.getFormMode())) {
            bizFormDesign.setMbJson(JsonUtils.toJSONString(dto.getJson()));
        }

        if (BizFormDesignFormMode.BOTH.equalsWithKey(bizFormDesign.getFormMode())) {
            bizFormDesign.setPcJson(JsonUtils.toJSONString(dto.getJson()));
            bizFormDesign.setMbJson(JsonUtils.toJSONString(dto.getMbJson()));
        }

        return bizFormDesign;
    }

    /**
     * bo and json are placed on the thread map only while the html and js render, then removed
     * before the form is saved.
     */
    private BizForm generateForm(BizFormDesign bizFormDesign, DesignJson designJson, BizFormType formType, String templateCode) {
        ThreadMapUtil.put("bo", designJson.getBo());
        ThreadMapUtil.put("json", designJson);
        String html = renderHtml(designJson, templateCode);
        // The js is rendered from the template with code "vueJs" against the same json, without
        // re-indenting.
        String js = renderTemplate(designJson, "vueJs");
        ThreadMapUtil.remove("bo");
        ThreadMapUtil.remove("json");
        return saveForm(bizFormDesign, formType, templateCode, html, js);
    }

    /**
     * The model holds every HtmlParser bean under its getName() plus the design json; a missing
     * template code throws BIZ_FORM_TEMPLATE_COMMON_ERROR.
     */
    private String renderHtml(DesignJson designJson, String templateCode) {
        BizFormTemplate template = bizFormTemplateManager.getByCode(templateCode);
        Assert.notNull(template, () -> new BusinessException(BizApiCodes.BIZ_FORM_TEMPLATE_COMMON_ERROR.formatHutoolMessage("模板【{}】不存在", templateCode)));
        Map<String, Object> map = new HashMap<>();
        SpringUtil.getBeansOfType(HtmlParser.class).values().forEach(parser -> map.put(parser.getName(), parser));
        map.put("json", designJson);
        String html = freemarkerEngine.parseByString(template.getHtml(), map);
        return indentHtml(html);
    }

    // Re-indents the rendered html with tabs by counting opening and closing tags per line
    private String indentHtml(String html) {
        List<String> lines = new ArrayList<>();
        int tabIndex = 0;
        for (String rawLine : StrUtil.split(html, "\n")) {
            String line = rawLine.trim();
            // Blank lines are dropped, so the output never has empty lines.
            if (StrUtil.isEmpty(line)) continue;
            String valid = ReUtil.delAll("\"(.*?)\"", line);
            valid = ReUtil.delAll("'(.*?)'", valid);

            int closeTags = ReUtil.count("</", valid);
            int end = closeTags + ReUtil.count("/>", valid);
            int start = ReUtil.count("<", valid) - closeTags;

            if (start < end) {
                tabIndex--;
            }
            lines.add(repeat("\t", tabIndex) + line);
            if (start > end) {
                tabIndex++;
            }

        }
        return StrUtil.join("\n", lines);
    }

    /**
     * Returns an empty string for zero or negative counts, so a depth pushed below zero prints
     * without indentation.
     */
    private String repeat(String text, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(text);
        }
        return sb.toString();
    }

    /**
     * Same model as renderHtml but returns the raw render, with no existence check on the template
     * and no indentation.
     */
    private String renderTemplate(DesignJson designJson, String templateCode) {
        BizFormTemplate template = bizFormTemplateManager.getByCode(templateCode);
        Map<String, Object> map = new HashMap<>();
        SpringUtil.getBeansOfType(HtmlParser.class).values().forEach(parser -> map.put(parser.getName(), parser));
        map.put("json", designJson);
        return freemarkerEngine.parseByString(template.getHtml(), map);
    }

    /**
     * Upserts the form found by design code and type; its code is the design code plus "_" plus
     * the type key, and status is reset to DESIGN on every generation.
     */
    private BizForm saveForm(BizFormDesign bizFormDesign, BizFormType formType, String templateCode, String html, String js) {

        BizForm bizForm = bizFormManager.getByDesignCode(bizFormDesign.getCode(), formType);
        if (bizForm == null) {
            bizForm = new BizForm();
        }

        bizForm.setType(formType.getKey());
        bizForm.setCode(bizFormDesign.getCode() + "_" + bizForm.getType());
        bizForm.setName(bizFormDesign.getName());
        bizForm.setTypeCode(bizFormDesign.getTypeCode());
        bizForm.setDesignCode(bizFormDesign.getCode());
        bizForm.setTemplateCode(templateCode);
        bizForm.setBoCode(bizFormDesign.getBoCode());
        bizForm.setBoName(bizFormDesign.getBoName());
        bizForm.setHtml(html);

        // Only a new form receives generated js; an existing form keeps its stored js while its
        // html is regenerated.
        if (bizForm.isIdEmpty()) {
            bizForm.setJs(js);
        }

        bizForm.setStatus(BizFormStatus.DESIGN.getKey());
        bizFormManager.createOrUpdate(bizForm);
        return bizForm;
    }

    /**
     * Before deleting, each generated form code is passed to the connect-record check under type
     * BPM-DEF-FORM; the forms are then removed by design code, and the design row last.
     */
    @Override
    public int removeById(Serializable id) {
        BizFormDesignListVO vo = getVOById(id.toString());
        if (StrUtil.isNotEmpty(vo.getPcFormCode())) {
            sysConnectRecordApi.checkIsRelatedWithBusinessMessage(vo.getPcFormCode(), "BPM-DEF-FORM");
        }

        if (StrUtil.isNotEmpty(vo.getMbFormCode())) {
            sysConnectRecordApi.checkIsRelatedWithBusinessMessage(vo.getMbFormCode(), "BPM-DEF-FORM");
        }

        if (StrUtil.isNotEmpty(vo.getPcFormCode()) || StrUtil.isNotEmpty(vo.getMbFormCode())) {
            bizFormManager.removeByDesignCode(vo.getCode());
        }

        return getBaseMapper().deleteById(id);
    }

    /**
     * Deletes one id at a time through removeById, so every id gets the relation checks and form
     * cleanup; the result is the number of rows deleted.
     */
    @Override
    public int removeByIds(Collection<? extends Serializable> ids) {
        int count = 0;

        for (Serializable id : ids) {
            count += removeById(id);
        }

        return count;
    }

    /**
     * The list VO comes from the mapper's getVO query and carries the PC and mobile form codes
     * that removeById checks.
     */
    @Override
    public BizFormDesignListVO getVOById(String id) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        return bizFormDesignMapper.getVO(param);
    }


    /**
     * Throws whenever any design references the event's object code, e.g. "A（a）、B（b）" for two
     * designs. Spring delivers events synchronously by default, so the exception reaches the code
     * that published the event.
     */
    @EventListener(BizObjectEvent.class)
    public void checkBoUsage(BizObjectEvent event) {
        List<BizFormDesign> designs = getByBoCode(event.getBo().getCode());

        if (CollUtil.isEmpty(designs)) {
            return;
        }

        List<String> msgs = new ArrayList<>(designs.size());

        designs.forEach(d -> {
            msgs.add(StrUtil.format("{}（{}）", d.getName(), d.getCode()));
        });

        throw new BusinessMessage(BizApiCodes.BIZ_OBJECT_COMMON_ERROR.formatHutoolMessage("业务对象被表单【{}】使用中", StrUtil.join("、", msgs)));
    }

    /**
     * The json maps each design code to an entry that must have "design" and may have "pcForm",
     * "mbForm" and "bo". Every record is matched by its code: a new one gets id null and rev 0,
     * and an existing one takes the stored id and rev so the update passes the version check.
     */
    @Override
    public void importJson(String json) {
        Map<String, Map<?, ?>> result = JsonUtils.toMap(json);
        List<BizTable> tables = new ArrayList<>();
        List<BizObject> bos = new ArrayList<>();

        for (String code : result.keySet()) {
            Map<?, ?> map = result.get(code);

            // A single entry without design data aborts the import with
            // BIZ_FORM_DESIGN_COMMON_ERROR.
            if (!map.containsKey("design")) {
                throw new BusinessMessage(BizApiCodes.BIZ_FORM_DESIGN_COMMON_ERROR.formatDefaultMessage("导入json文件中不存在design数据"));
            }

            BizFormDesign design = BeanUtil.toBean(map.get("design"), BizFormDesign.class);
            BizFormDesign dbDesign = getByCode(design.getCode());

            if (dbDesign == null) {
                design.setId(null);
                design.setRev(0);
                create(design);
            } else {
                design.setId(dbDesign.getId());
                design.setRev(dbDesign.getRev());
                update(design);
            }

            if (map.containsKey("pcForm")) {
                BizForm pcForm = BeanUtil.toBean(map.get("pcForm"), BizForm.class);
                BizForm dbPcForm = bizFormManager.getByCode(pcForm.getCode());

                if (dbPcForm == null) {
                    pcForm.setId(null);
                    pcForm.setRev(0);
                    bizFormManager.create(pcForm);
                } else {
                    pcForm.setId(dbPcForm.getId());
                    pcForm.setRev(dbPcForm.getRev());
                    bizFormManager.update(pcForm);
                }
            }

            if (map.containsKey("mbForm")) {
                BizForm mbForm = BeanUtil.toBean(map.get("mbForm"), BizForm.class);
                BizForm dbMbForm = bizFormManager.getByCode(mbForm.getCode());

                if (dbMbForm == null) {
                    mbForm.setId(null);
                    mbForm.setRev(0);
                    bizFormManager.create(mbForm);
                } else {
                    mbForm.setId(dbMbForm.getId());
                    mbForm.setRev(dbMbForm.getRev());
                    bizFormManager.update(mbForm);
                }
            }

            if (map.containsKey("bo")) {
                BizObject bo = BeanUtil.toBean(map.get("bo"), BizObject.class);
                // Every table in the object's relation list is upserted by code before the object
                // itself is saved.
                for (BizObjectRel rel : bo.getRel().list()) {
                    BizTable table = rel.getTable();
                    BizTable dbTable = bizTableManager.getByCode(table.getCode());

                    if (dbTable == null) {
                        table.setId(null);
                        table.setRev(0);
                    } else {
                        table.setId(dbTable.getId());
                        table.setRev(dbTable.getRev());
                    }

                    bizTableManager.save(table, false);
                    tables.add(table);
                }

                BizObject dbBo = bizObjectManager.getByCode(bo.getCode());

                if (dbBo == null) {
                    bo.setId(null);
                    bo.setRev(0);
                } else {
                    bo.setId(dbBo.getId());
                    bo.setRev(dbBo.getRev());
                }
                bizObjectManager.save(bo, false);
                bos.add(bo);
            }
        }

        // The saved tables and objects are exposed on the thread map under these keys, as
        // createForm does for the tables it builds.
        ThreadMapUtil.put("BizFormDesign.tables", tables);
        ThreadMapUtil.put("BizFormDesign.bos", bos);
    }
}
