/*
 * Exposes HTTP endpoints for managing custom list definitions: the CRUD endpoints inherited from
 * AbCrudController, plus SQL field parsing, lookup by code, save, delete, enable and disable, SQL
 * alias addition, and JSON export and import. Most endpoints are thin wrappers that pass the
 * request to BizCustGridManager, BizCustGridExcelService or CountSqlUtil and wrap the result in
 * ApiResponse. Export and import form a pair: export serializes the manager's list to UTF-8 JSON
 * bytes, and import decodes an uploaded file as UTF-8 text before handing it to the manager.
 */
package com.vellalin.biz.chart.rest;

import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.web.controller.AbCrudController;
import com.vellalin.biz.chart.entity.BizCustGrid;
import com.vellalin.biz.chart.entity.dto.BizCustGridDTO;
import com.vellalin.biz.chart.entity.vo.BizCustGridVO;
import com.vellalin.biz.chart.entity.vo.SqlFieldsVO;
import com.vellalin.biz.chart.manager.BizCustGridManager;
import com.vellalin.biz.chart.service.BizCustGridExcelService;
import com.vellalin.biz.chart.service.dto.BizCustGridExportDTO;
import com.vellalin.biz.chart.sql.CountSqlUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotBlank;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <pre>
 * 描述：grid 服务请求处理
 * </pre>
 */
@RestController
@RequestMapping("${ab.bpm-rest-prefix:/ab-bpm}/biz/bizCustGrid")
public class BizCustGridController extends AbCrudController<BizCustGrid> {

    /**
     * Despite its field name, this service is used here only to parse a definition's SQL into a
     * field list.
     */
    @Autowired
    private BizCustGridExcelService formCustListDispatcher;
    /**
     * Backs the lookup, save, delete, status, export, import and resource-id endpoints.
     */
    @Autowired
    private BizCustGridManager bizCustGridManager;
    @Override
    protected String getEntityDesc() {
        return "自定义列表";
    }

    /**
     * Works like the inherited listJson but first adds the filter key enableApp$NEQ mapped to
     * NumberPool.BOOLEAN_TRUE.
     */
    @RequestMapping("listAppJson")
    public ApiResponse listAppJson(@RequestBody QueryParamDTO queryParamDTO) throws Exception {
        // The query map must be non-null and mutable, or the put below throws.
        Map<String, Object> queryParam = queryParamDTO.getQueryParam();
        queryParam.put("enableApp$NEQ", NumberPool.BOOLEAN_TRUE);
        // Writing the map back makes sure the DTO that listJson reads carries the added filter.
        queryParamDTO.setQueryParam(queryParam);
        return super.listJson(queryParamDTO);
    }

    /******************************************自定义列表sql查询*****************************************************************/
    @RequestMapping(value = "/parseSql")
    public ApiResponse<List<SqlFieldsVO>> parseSql(@RequestBody BizCustGridDTO bizCustGridDTO) throws Exception {
        // The SQL in the submitted DTO is parsed and the resulting field descriptions are returned
        // directly.
        List<SqlFieldsVO> sqlFieldsVOS = formCustListDispatcher.listFields(bizCustGridDTO);
        return ApiResponse.success(sqlFieldsVOS);
    }

    /**
     * 根据code获取自定义Sql
     */
    @RequestMapping(value = "/getByCode")
    public ApiResponse<BizCustGridVO> getByCode(@NotBlank(message = "code不能为空")
                                                @RequestParam("code") String code) {
        return ApiResponse.success(bizCustGridManager.getByCode(code,Boolean.TRUE));
    }

    /**
     * 保存或更新自定义Sql对象
     *
     * @param formCustSql 保存的对象
     * @return 统一请求结果
     */
    @RequestMapping(value = "saveCust", produces = "application/json", consumes = "application/json")
    public ApiResponse saveCust(@RequestBody BizCustGridDTO formCustSql) {
        // A single call handles both insert and update, and the manager decides which one applies.
        bizCustGridManager.save(formCustSql);
        return ApiResponse.success();
    }

    /**
     * 根据id删除多个自定义Sql
     *
     * @param ids ids 删除ids
     * @return 统一请求结果
     */
    @RequestMapping(value = "remove")
    public ApiResponse remove(@NotBlank(message = "请选择删除项")
                              @RequestParam("ids") String ids) {
        // The ids arrive as one string and are passed to the manager unsplit.
        bizCustGridManager.removeByIds(ids);
        return ApiResponse.success();
    }

    /**
     * 启用
     */
    @RequestMapping(value = {"/publish"})
    public ApiResponse<String> publish(@RequestParam String ids) throws Exception {
        // Publish and disable differ only in the status constant they pass to changeStatus.
        bizCustGridManager.changeStatus(ids, NumberPool.BOOLEAN_TRUE);
        return ApiResponse.success("启用成功");
    }

    /**
     * 禁用
     */
    @RequestMapping(value = {"/disabled"})
    public ApiResponse<String> disabled(@RequestParam String ids) throws Exception {
        bizCustGridManager.changeStatus(ids, NumberPool.BOOLEAN_FALSE);
        return ApiResponse.success("禁用成功");
    }

    /**
     * 为sql添加列别名
     */
    @RequestMapping(value = {"/addAliases"})
    public ApiResponse<String> addAliases(@RequestBody BizCustGrid bizCustGrid) throws Exception {
        // This endpoint does no lookup or persistence; it returns the SQL text from the body
        // rewritten with column aliases.
        return ApiResponse.success(CountSqlUtil.addColumnAliases(bizCustGrid.getSqlContent()));
    }


    @RequestMapping(value = {"/export"})
    public ResponseEntity<byte[]> export(@RequestBody BizCustGridExportDTO request) throws Exception {
        // The file name is taken from the first element, so the manager must return at least one
        // entry; an empty list makes get(0) throw.
        List<BizCustGridVO> bizCustGridVOList = bizCustGridManager.export(request.getId());
        //文件名
        String fileName = bizCustGridVOList.get(0).getName() + ".json";
        //封装下载的文件
        HttpHeaders headers = new HttpHeaders();
        // The name is URL-encoded so that non-ASCII names survive in the header; URLEncoder also
        // turns spaces into '+', so "a b.json" becomes "a+b.json".
        headers.setContentDispositionFormData("attachment", URLEncoder.encode(fileName, StandardCharsets.UTF_8.displayName()));
        headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
        // The whole list is serialized as JSON and encoded as UTF-8, which is the encoding
        // importJson uses to read it back.
        return new ResponseEntity<>(JsonUtils.toJSONString(bizCustGridVOList).getBytes(StandardCharsets.UTF_8), headers, HttpStatus.OK);
    }

    @RequestMapping(value = "import", method = RequestMethod.POST)
    public ApiResponse<String> importJson(@RequestParam("file") MultipartFile file) throws Exception {
        // Decodes as UTF-8 to match the encoding export writes.
        String json = new String(file.getBytes(), "UTF-8");
        return ApiResponse.success(bizCustGridManager.importJson(json));
    }
    @RequestMapping(value = {"/editResourceId"})
    public ApiResponse<String> editResourceId(@RequestBody BizCustGrid bizCustGrid) throws Exception {
        bizCustGridManager.editResourceId(bizCustGrid);
        return ApiResponse.success();
    }
}
