/*
 * Manages form templates. It lists them in pages without their HTML bodies, saves them after name
 * and code uniqueness checks, finds them by code, and reloads the built-in set from the classpath.
 * clearAll deletes every non-editable template and recreates them from
 * template/formDef/templates.xml, where each entry's key names a .ftl file under
 * template/formDef/content holding the HTML. Because reloaded rows are stored as non-editable, a
 * later clearAll replaces them again while editable templates are kept.
 */
package com.vellalin.biz.view.manager.impl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.vellalin.base.api.dto.PageListDTO;
import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.common.constats.NumberPool;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.manager.impl.AbBaseManagerImpl;
import com.vellalin.base.query.impl.DefaultAbQueryFilter;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.view.entity.BizFormTemplate;
import com.vellalin.biz.view.manager.BizFormTemplateManager;
import com.vellalin.biz.view.mapper.BizFormTemplateMapper;
import com.vellalin.sys.api.constant.SysApiCodes;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

/**
 *<pre>
 * 描述：业务表单模板管理实现类
 * </pre>
 */
@Service("bizFormTemplateManager")
public class BizFormTemplateManagerImpl extends AbBaseManagerImpl<BizFormTemplate>
		implements BizFormTemplateManager {

	@Autowired
	private BizFormTemplateMapper bizFormTemplateMapper;

	@Override
	public PageListDTO<BizFormTemplate> pageData(QueryParamDTO queryParamDTO) {
		PageListDTO<BizFormTemplate> page = query(new DefaultAbQueryFilter(queryParamDTO));
		// Row HTML is cleared so list pages carry no template bodies; a single lookup such as
		// getByCode returns the full row.
		page.getRows().forEach(s -> s.setHtml(null));
		return page;
	}

	@Override
	public void save(BizFormTemplate bizFormTemplate) {
		// The uniqueness check runs before the write, so a duplicate throws and nothing is
		// written.
		checkUnique(bizFormTemplate);
		super.createOrUpdate(bizFormTemplate);
	}

	private void checkUnique(BizFormTemplate bizFormTemplate) {
		// For a new template, the name is checked before the code, so a record that duplicates
		// both reports NAME_DUPLICATE.
		if (StrUtil.isEmpty(bizFormTemplate.getId())) {
			if (this.selectCount(Wrappers.lambdaQuery(BizFormTemplate.class)
					.eq(BizFormTemplate::getName, bizFormTemplate.getName())) <= 0) {
				if (this.selectCount(Wrappers.lambdaQuery(BizFormTemplate.class)
						.eq(BizFormTemplate::getCode, bizFormTemplate.getCode())) <= 0) {
					return;
				} else {
					throw new BusinessMessage(SysApiCodes.CODE_DUPLICATE);
				}
			} else {
				throw new BusinessMessage(SysApiCodes.NAME_DUPLICATE);
			}
		} else {
			// For an update, only a changed name or code is checked, so keeping one's own name
			// doesn't count as a clash with itself.
			BizFormTemplate oldBizFormTemplate = this.getById(bizFormTemplate.getId());
			if (!StrUtil.equals(oldBizFormTemplate.getName(),bizFormTemplate.getName())) {
				if (this.selectCount(Wrappers.lambdaQuery(BizFormTemplate.class)
						.eq(BizFormTemplate::getName, bizFormTemplate.getName())) > 0) {
					throw new BusinessMessage(SysApiCodes.NAME_DUPLICATE);
				}
			}
			if (!StrUtil.equals(oldBizFormTemplate.getCode(), bizFormTemplate.getCode())) {
				if (this.selectCount(Wrappers.lambdaQuery(BizFormTemplate.class)
						.eq(BizFormTemplate::getCode, bizFormTemplate.getCode())) > 0) {
					throw new BusinessMessage(SysApiCodes.CODE_DUPLICATE);
				}
			}
		}
	}

	@Override
	public void clearAll() {
		// Only templates with editable set to false are deleted; editable ones survive the reload.
		this.remove(Wrappers.<BizFormTemplate>lambdaQuery().eq(BizFormTemplate::getEditable, NumberPool.BOOLEAN_FALSE));
		ApplicationContext applicationContext = SpringUtil.getApplicationContext();
		Resource templateXmlResource = applicationContext.getResource("classpath:/template/formDef/templates.xml");
		Assert.isTrue(templateXmlResource.exists(), () -> new BusinessException(BizApiCodes.BIZ_FORM_TEMPLATE_COMMON_ERROR.formatDefaultMessage("表单模板不存在")));
		try {
			try (InputStream inputStream = templateXmlResource.getInputStream()) {
				String xml = IOUtils.toString(Objects.requireNonNull(inputStream), StandardCharsets.UTF_8);
				Document doc = DocumentHelper.parseText(xml);
				Element root = doc.getRootElement();
				List<BizFormTemplate> templateList = new LinkedList<>();
				List<Element> elementList = root.elements();
				// Each child element of the root is one template, and its key attribute becomes
				// the template code.
				for (Element element : elementList) {
					String code = element.attributeValue("key");
					String name = element.attributeValue("name");
					String desc = element.attributeValue("desc");
					String formType = element.attributeValue("formType");
					// Empty segments are dropped and the rest joined with "/"; for key "abc" this
					// gives classpath:/template/formDef/content/abc.ftl.
					String path = Stream.of("classpath:", "template", "formDef", "content",
							String.format("%s.ftl", code)).filter(CharSequenceUtil::isNotEmpty).collect(Collectors.joining("/"));
					Resource ftlResource = applicationContext.getResource(path);
					// A missing .ftl throws before bulkCreate, so none of the templates from the
					// file are inserted.
					Assert.isTrue(ftlResource.exists(), () -> new BusinessException(BizApiCodes.BIZ_FORM_TEMPLATE_COMMON_ERROR.formatDefaultMessage("表单模板不存在")));
					try (InputStream fis = ftlResource.getInputStream()) {
						String html = IOUtils.toString(Objects.requireNonNull(fis), StandardCharsets.UTF_8);
						BizFormTemplate formTemplate = new BizFormTemplate(code, name, formType, html, desc, NumberPool.BOOLEAN_FALSE);
						templateList.add(formTemplate);
					}
				}
				// All templates are inserted in one bulk call, after every file has been read.
				bizFormTemplateMapper.bulkCreate(templateList);
			}
		}catch (DocumentException | IOException e) {
			// XML parse errors and read errors are both rethrown as TEMPLATE_CONVERSION_ERROR,
			// with the cause kept.
			throw new BusinessException(SysApiCodes.TEMPLATE_CONVERSION_ERROR,e);
		}
	}

	@Override
	public BizFormTemplate getByCode(String code) {
		QueryWrapper<BizFormTemplate> queryWrapper = new QueryWrapper<BizFormTemplate>();
		// The column is named directly as code_ rather than through a lambda getter.
		queryWrapper.eq("code_",code);
		return this.selectOne(queryWrapper);
	}
}
