/*
 * Manages form designs over HTTP: saving design JSON, creating a form from a design, paged
 * listing, fetching one design view, and moving designs out and in as JSON. Reads and writes go
 * through BizFormDesignManager and BizFormManager, while the listing queries BizFormDesignMapper
 * directly with the inherited access filters. createForm and importXml both call
 * bizFormApi.createTable() after their main step. Despite their names, exportXml returns a map
 * inside ApiResponse and importXml reads its upload as JSON text.
 */
package com.vellalin.biz.view.rest;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.query.impl.DefaultAbQueryFilter;
import com.vellalin.base.web.controller.AbCrudController;
import com.vellalin.biz.api.BizFormApi;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.api.constant.BizFormType;
import com.vellalin.biz.api.entity.dto.BizFormDesignDTO;
import com.vellalin.biz.api.entity.vo.BizFormDesignSaveVO;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.manager.BizObjectManager;
import com.vellalin.biz.object.manager.BizTableManager;
import com.vellalin.biz.view.entity.BizForm;
import com.vellalin.biz.view.entity.BizFormDesign;
import com.vellalin.biz.view.entity.vo.BizFormDesignListVO;
import com.vellalin.biz.view.manager.BizFormDesignManager;
import com.vellalin.biz.view.manager.BizFormManager;
import com.vellalin.biz.view.mapper.BizFormDesignMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("${ab.bpm-rest-prefix:/ab-bpm}/biz/bizFormDesign")
public class BizFormDesignController extends AbCrudController<BizFormDesign> {
    @Autowired
    private BizFormDesignManager bizFormDesignManager;
    @Autowired
    private BizFormDesignMapper bizFormDesignMapper;
    @Autowired
    private BizFormManager bizFormManager;
    @Autowired
    private BizTableManager bizTableManager;
    @Autowired
    private BizObjectManager bizObjectManager;

    @Autowired
    private BizFormApi bizFormApi;

    @Override
    protected String getEntityDesc() {
        return "表单设计表";
    }


    @RequestMapping(value = "saveJson", produces = "application/json", consumes = "application/json")
    public ApiResponse<BizFormDesignSaveVO> saveJson(@RequestBody BizFormDesignDTO dto) {
        // Only the saved design's id and rev go back to the client, not the whole entity.
        BizFormDesign bizFormDesign = bizFormDesignManager.save(dto);
        BizFormDesignSaveVO vo = new BizFormDesignSaveVO();
        vo.setId(bizFormDesign.getId());
        vo.setRev(bizFormDesign.getRev());
        return ApiResponse.success(vo);
    }

    @RequestMapping(value = "createForm", produces = "application/json", consumes = "application/json")
    public ApiResponse<BizFormDesignSaveVO> createForm(@RequestBody BizFormDesignDTO dto) {
        BizFormDesignSaveVO vo = bizFormApi.createForm(dto);
        // createTable takes no argument and runs only after createForm has returned. Its outcome
        // is not part of the response, which is the VO from createForm.
        bizFormApi.createTable();
        return ApiResponse.success(vo);
    }


    @RequestMapping(value = "listVOJson", produces = "application/json")
    public ApiResponse<?> listVOJson(@Valid @RequestBody QueryParamDTO queryParamDto) {
        // The posted query is combined with getAccessQueryFilters() from the base controller, so
        // the listing is also narrowed by those filters.
        PageListDTO<BizFormDesignListVO> pageList = bizFormDesignMapper.queryVO(new DefaultAbQueryFilter(queryParamDto, getAccessQueryFilters()));
        return ApiResponse.success(pageList);
    }

    @GetMapping("getVO")
    public ApiResponse<?> getVO(@RequestParam(name = "id", required = false) String id, @RequestParam(name = "formCode", required = false) String formCode, @RequestParam(name = "copyId", required = false) String copyId) {
        // The parameters are tried in the order id, formCode, copyId; the first non-empty one
        // decides the branch and the rest are ignored. If all three are empty, a BusinessMessage
        // is thrown.
        if (StrUtil.isNotEmpty(id)) {
            return ApiResponse.success(bizFormDesignManager.getVOById(id));
        }

        if (StrUtil.isNotEmpty(formCode)) {
            // formCode names a BizForm, not a design. The form's designCode leads to the design,
            // and that design's id then loads the VO.
            BizForm bizForm = bizFormManager.getByCode(formCode);
            BizFormDesign bizFormDesign = bizFormDesignManager.getByCode(bizForm.getDesignCode());
            return ApiResponse.success(bizFormDesignManager.getVOById(bizFormDesign.getId()));
        }

        if (StrUtil.isNotEmpty(copyId)) {
            // This branch returns the raw BizFormDesign entity, while the other two branches
            // return the VO.
            BizFormDesign design = bizFormDesignManager.getById(copyId);
            return ApiResponse.success(design);
        }
        throw new BusinessMessage(BizApiCodes.BIZ_FORM_DESIGN_COMMON_ERROR.formatHutoolMessage("参数不能为空"));
    }

    @RequestMapping(value = "exportXml", method = { RequestMethod.POST })
    public ApiResponse<?> exportXml(HttpServletRequest request, HttpServletResponse response, @RequestParam("codes") String codes) throws Exception {
        Map<String, Object> result = new HashMap<>();
        // codes is comma-separated, and each code becomes a key of the result. For example, "a,b"
        // yields keys a and b, each holding that design's own map.
        for (String code : StrUtil.split(codes, ",")) {
            BizFormDesign bizFormDesign = bizFormDesignManager.getByCode(code);
            Map<String, Object> map = new HashMap<>();
            map.put("design", BeanUtil.beanToMap(bizFormDesign));
            // Forms are found by the design code, one lookup per form type; a type with no form is
            // left out of the map rather than stored as null.
            BizForm pcForm = bizFormManager.getByDesignCode(code, BizFormType.PC);
            if (pcForm != null) {
                map.put("pcForm", pcForm);
            }
            BizForm mbForm = bizFormManager.getByDesignCode(code, BizFormType.MOBILE);
            if (mbForm != null) {
                map.put("mbForm", mbForm);
            }
            // The filled business object is exported only when the design has a non-empty boCode.
            if (StrUtil.isNotEmpty(bizFormDesign.getBoCode())) {
                BizObject bo = bizObjectManager.getFillObject(bizFormDesign.getBoCode());
                map.put("bo", BeanUtil.beanToMap(bo));
            }
            result.put(code, map);
        }
        return ApiResponse.success(result);
    }

    @RequestMapping(value = "importXml", method = { RequestMethod.POST })
    public ApiResponse<String> importXml(@RequestParam("file") MultipartFile file) throws Exception {
        // The whole upload is decoded as UTF-8 and passed to importJson. createTable runs only if
        // the import returns without throwing.
        String json = new String(file.getBytes(), "UTF-8");
        bizFormDesignManager.importJson(json);
        bizFormApi.createTable();
        return ApiResponse.success("导入成功");
    }

}
