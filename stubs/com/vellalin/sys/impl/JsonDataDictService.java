/*
 * Stand-in for the platform's system module (not part of this service): serves SysDataDictApi from the data
 * file data-dict.json on the classpath (kept in stubs/).
 */
package com.vellalin.sys.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vellalin.sys.api.SysDataDictApi;
import com.vellalin.sys.api.dto.DataDictDTO;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.ClassPathResource;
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
		try (InputStream in = new ClassPathResource(DATA_FILE).getInputStream()) {
			dictionaries = new ObjectMapper().readTree(in);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read " + DATA_FILE, e);
		}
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
