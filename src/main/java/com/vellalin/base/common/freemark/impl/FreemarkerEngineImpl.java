/*
 * Renders FreeMarker template text against a model map, using one Configuration built in the
 * constructor and shared by every call. Each call parses a new Template from the text, so nothing
 * is cached between calls. Any parse or render failure becomes an ApiException carrying
 * TEMPLATE_PARSE_ERROR with the cause's message.
 */
package com.vellalin.base.common.freemark.impl;

import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.ApiException;
import com.vellalin.base.common.freemark.IFreemarkerEngine;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * {@link IFreemarkerEngine} on FreeMarker: templates may call methods of the model's beans,
 * numbers print without grouping (number_format=computer), and missing variables print as empty
 * text (classic_compatible).
 */
@Component
public class FreemarkerEngineImpl implements IFreemarkerEngine {

	private final Configuration configuration;

	public FreemarkerEngineImpl() {
		configuration = new Configuration(Configuration.VERSION_2_3_32);
		configuration.setObjectWrapper(new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_32).build());
		configuration.setNumberFormat("computer");
		configuration.setClassicCompatible(true);
		configuration.setDefaultEncoding("UTF-8");
		// RETHROW_HANDLER makes a template error reach the catch below rather than being written
		// into the output.
		configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
		configuration.setLogTemplateExceptions(false);
	}

	@Override
	public String parseByString(String template, Map<String, Object> model) {
		// Null or empty text comes back unchanged, without parsing.
		if (template == null || template.isEmpty()) {
			return template;
		}
		try {
			Template tpl = new Template("template", new StringReader(template), configuration);
			StringWriter writer = new StringWriter();
			// A null model renders as an empty one, so every variable prints as empty text.
			tpl.process(model == null ? new HashMap<>() : model, writer);
			return writer.toString();
		} catch (Exception e) {
			throw new ApiException(GlobalApiCodes.TEMPLATE_PARSE_ERROR.formatDefaultMessage(e.getMessage()), e);
		}
	}
}
