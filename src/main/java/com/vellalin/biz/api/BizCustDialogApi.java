package com.vellalin.biz.api;

import com.vellalin.base.api.dto.QueryParamDTO;

import java.util.List;

/**
 * Custom dialog calls for other modules.
 */
public interface BizCustDialogApi {

	/**
	 * The dialog's rows keyed by its return names. The raw List lets the implementation return
	 * List&lt;?&gt; and callers take List&lt;Map&lt;String, Object&gt;&gt;.
	 */
	@SuppressWarnings("rawtypes")
	List listSimpleData(String code, QueryParamDTO queryParamDto);
}
