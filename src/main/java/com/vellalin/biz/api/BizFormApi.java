package com.vellalin.biz.api;

import com.vellalin.biz.api.entity.dto.BizFormDesignDTO;
import com.vellalin.biz.api.entity.vo.BizFormDesignSaveVO;

/**
 * Form generation offered to other modules.
 */
public interface BizFormApi {

	/**
	 * Saves the design and generates its forms; the tables are made by a later createTable.
	 */
	BizFormDesignSaveVO createForm(BizFormDesignDTO dto);

	/**
	 * Creates or alters the physical tables and saves the business objects that the last
	 * createForm or import of this thread left behind.
	 */
	void createTable();
}
