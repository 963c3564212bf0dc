/*
 * Provides word-template CRUD through the inherited controller, adding a save check that rejects a
 * template whose code is already in use.
 */
package com.vellalin.biz.view.rest;

import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.web.controller.AbCrudController;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.view.entity.BizWordTemplate;
import com.vellalin.biz.view.manager.BizWordTemplateManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${ab.bpm-rest-prefix:/ab-bpm}/biz/bizWordTemplate")
public class BizWordTemplateController extends AbCrudController<BizWordTemplate> {

	@Autowired
	private BizWordTemplateManager bizWordTemplateManager;

	@Override
	protected String getEntityDesc() {
		return "world模板";
	}
	
	@Override
	public void saveCheck(BizWordTemplate word) {
		// checkCode receives the template and its code, and a false result means the code clashes.
		// The message puts the code in the brackets, so code T1 reads 【T1】.
		if(!bizWordTemplateManager.checkCode(word,word.getCode())) {
			throw new BusinessMessage(BizApiCodes.BIZ_WORD_TEMPLATE_COMMON_ERROR.formatHutoolMessage("编码【{}】已存在", word.getCode()));
		}
	}

}
