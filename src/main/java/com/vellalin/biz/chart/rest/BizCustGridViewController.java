/*
 * Serves the runtime use of one custom list, identified by the code in the URL path: fetching its
 * definition, querying its data, building its SQL, running button-bound updates, and Excel export,
 * import and template download. For the data, SQL and export calls, the path code is copied into
 * the SqlViewDTO before the service sees it, so any code sent in the body is overwritten. Excel
 * work goes through BizCustGridExcelService, which returns byte streams. Each endpoint wraps its
 * stream as a UTF-8 URL-encoded octet-stream attachment, named after the list, or with a fixed
 * name for import errors.
 */
package com.vellalin.biz.chart.rest;

import cn.hutool.core.util.ObjectUtil;

import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.base.web.controller.AbCrudController;
import com.vellalin.biz.chart.entity.BizCustGrid;
import com.vellalin.biz.chart.entity.vo.BizCustGridVO;
import com.vellalin.biz.chart.entity.vo.SqlViewDataVO;
import com.vellalin.biz.chart.entity.vo.SqlViewVO;
import com.vellalin.biz.chart.manager.BizCustGridManager;
import com.vellalin.biz.chart.service.BizCustGridExcelService;
import com.vellalin.biz.chart.service.BizCustGridViewService;
import com.vellalin.biz.chart.service.dto.SqlViewDTO;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.validation.constraints.NotBlank;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <pre>
 * 描述：grid 服务请求处理
 * </pre>
 */
@RestController
@RequestMapping("${ab.bpm-rest-prefix:/ab-bpm}/biz/bizCustGrid/view")
public class BizCustGridViewController extends AbCrudController<BizCustGrid> {

    /**
     * Created per runtime class because getClass() is used, so a subclass logs under its own name.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private BizCustGridViewService bizCustGridViewService;
    @Autowired
    private BizCustGridExcelService formCustListDispatcher;
    @Autowired
    private BizCustGridManager bizCustGridManager;

    @Override
    protected String getEntityDesc() {
        return "自定义列表浏览器控制层";
    }

    /**
     * The code is the part of the path after "vo_", so a request to /vo_abc yields code "abc".
     */
    @RequestMapping(value = "/vo_{code}")
    public ApiResponse<BizCustGridVO> getVo(@PathVariable("code") String code) {
        logger.info("根据别名获取自定义sql对象,code:{}",code);
        return ApiResponse.success(bizCustGridViewService.getGridByCode(code));
    }
    @RequestMapping(value = "/list_{code}")
    @ResponseBody
    public ApiResponse<SqlViewDataVO> listData(@PathVariable("code") String code, @RequestBody SqlViewDTO sqlViewDTO){
        logger.info("自定义列表-数据查询,code:{}",code);
        // The path code replaces any code in the body before view data is built from the DTO.
        sqlViewDTO.setCode(code);
        SqlViewDataVO sqlViewDataVO = formCustListDispatcher.buildViewData(sqlViewDTO);
        return ApiResponse.success(sqlViewDataVO);
    }

    /**
     * The path code must be non-blank; it is copied into the DTO, and the service builds the SQL
     * view from that DTO.
     */
    @RequestMapping(value = "/sql_{code}")
    @ResponseBody
    public ApiResponse<SqlViewVO> listDataSql(@NotBlank(message = "code不能为空")
                                              @PathVariable("code") String code, @RequestBody SqlViewDTO sqlViewDTO){
        sqlViewDTO.setCode(code);
        return ApiResponse.success(bizCustGridViewService.buildSqlView(sqlViewDTO));
    }
    /**
     * A request to /changeData--orders--approve yields code "orders" and buttonAlias "approve",
     * and the ids come from a request parameter.
     */
    @RequestMapping(value = "/changeData--{code}--{buttonAlias}")
    public ApiResponse changeData(@PathVariable("code") String code, @PathVariable("buttonAlias") String buttonAlias,
                                  @RequestParam String ids) {
        // The response carries whatever updateByButton returns.
        return ApiResponse.success(bizCustGridViewService.updateByButton(code, buttonAlias, ids));
    }
    @RequestMapping(value = "/export_{code}")
    public ResponseEntity<byte[]> export(@PathVariable("code") String code, @RequestBody SqlViewDTO sqlViewDTO) throws Exception {
        sqlViewDTO.setCode(code);
        // The definition is read through the manager's cache copy; its name sets the file name,
        // and the definition is passed to the exporter together with the query.
        BizCustGridVO bizCustGrid = bizCustGridManager.getByCodeInCacheCopy(sqlViewDTO.getCode());
        ByteArrayOutputStream byteArrayOutputStream = formCustListDispatcher.exportExcel(sqlViewDTO, bizCustGrid);
        //文件名
        String fileName = bizCustGrid.getName() + ".xls";
        //封装下载的文件
        HttpHeaders headers = new HttpHeaders();
        // The name is URL-encoded the same way as in the definition export, so spaces become '+'.
        headers.setContentDispositionFormData("attachment", URLEncoder.encode(fileName, StandardCharsets.UTF_8.displayName()));
        headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
        return new ResponseEntity<>(byteArrayOutputStream.toByteArray(), headers, HttpStatus.OK);
    }
    @RequestMapping(value = "/import_{code}")
    public ResponseEntity<byte[]> importData(@PathVariable("code") String code, @RequestParam("file") MultipartFile file) throws Exception {

        // The importer returns either null or a stream of bytes to send back.
        ByteArrayOutputStream errorByteArray = formCustListDispatcher.importExcel(code,file);
        if (ObjectUtil.isNull(errorByteArray)){
            // A null stream gives a bare 200 with no body and no attachment.
            return new ResponseEntity<>(HttpStatus.OK);
        }
        //文件名
        String fileName = "导入错误数据集合.xls";
        //封装下载的文件
        HttpHeaders headers = new HttpHeaders();
        headers.setContentDispositionFormData("attachment", URLEncoder.encode(fileName, StandardCharsets.UTF_8.displayName()));
        headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
        // Any non-null stream is returned as a workbook download under the fixed name above.
        return new ResponseEntity<>(errorByteArray.toByteArray(), headers, HttpStatus.OK);
    }
    @RequestMapping(value = "/exportTemplate_{code}")
    public ResponseEntity<byte[]> exportTemplate(@PathVariable("code") String code) throws Exception {
        // The template is built first, and the list name for the file is then looked up in a
        // separate cache call.
        ByteArrayOutputStream templateByteArray = formCustListDispatcher.exportTemplate(code);
        //文件名
        String fileName = bizCustGridManager.getByCodeInCacheCopy(code).getName() + ".xls";
        //封装下载的文件
        HttpHeaders headers = new HttpHeaders();
        headers.setContentDispositionFormData("attachment", URLEncoder.encode(fileName, StandardCharsets.UTF_8.displayName()));
        headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
        return new ResponseEntity<>(templateByteArray.toByteArray(), headers, HttpStatus.OK);
    }
}
