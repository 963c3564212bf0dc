package com.vellalin.base.common.freemark;

import java.util.Map;

/**
 * Renders FreeMarker templates held as text.
 */
public interface IFreemarkerEngine {

	/**
	 * Renders the template with the model; a missing variable renders as empty text.
	 */
	String parseByString(String template, Map<String, Object> model);
}
