/*
 * Stand-in for the platform's system module (not part of this service): the data dictionary.
 */
package com.vellalin.sys.api;

import com.vellalin.sys.api.dto.DataDictDTO;

import java.util.List;

/**
 * Reads the items of a data dictionary.
 */
public interface SysDataDictApi {

	/**
	 * Returns the items of one dictionary.
	 *
	 * @param dictCode dictionary code
	 * @param withRoot true to put the dictionary's own node first
	 * @return the items; empty for an unknown dictionary
	 */
	List<DataDictDTO> getDictNodeList(String dictCode, boolean withRoot);

}
