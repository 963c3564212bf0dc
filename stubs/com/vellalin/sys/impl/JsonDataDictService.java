/*
 * Stand-in for the platform's system module (not part of this service): serves SysDataDictApi from the data
 * file data-dict.json on the classpath (kept in stubs/).
 */
package com.vellalin.sys.impl;

import cn.hutool.core.io.resource.ResourceUtil;

import com.fasterxml.jackson.databind.JsonNode;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.sys.api.SysDataDictApi;
import com.vellalin.sys.api.dto.DataDictDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Dictionaries keyed by code, each with a name and its items, read once from data-dict.json.
 */
@Service
public class JsonDataDictService implements SysDataDictApi {

	/** Classpath location of the dictionaries. */
	public static final String DATA_FILE = "data-dict.json";

	private final JsonNode dictionaries;

	public JsonDataDictService() {
		dictionaries = JsonUtils.toJSONNode(ResourceUtil.readUtf8Str(DATA_FILE));
	}

	@Override
	public List<DataDictDTO> getDictNodeList(String dictCode, boolean withRoot) {
		List<DataDictDTO> nodes = new ArrayList<>();
		JsonNode dictionary = dictionaries.path(dictCode);
		if (dictionary.isMissingNode()) {
			return nodes;
		}
		if (withRoot) {
			nodes.add(node(dictCode, dictionary.path("name").asText()));
		}
		for (JsonNode item : dictionary.path("items")) {
			nodes.add(node(item.path("code").asText(), item.path("name").asText()));
		}
		return nodes;
	}

	private static DataDictDTO node(String code, String name) {
		DataDictDTO dto = new DataDictDTO();
		dto.setCode(code);
		dto.setName(name);
		return dto;
	}
}
