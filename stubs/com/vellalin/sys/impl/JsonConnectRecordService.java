/*
 * Stand-in for the platform's system module (not part of this service): serves SysConnectRecordApi from the
 * data file connect-records.json on the classpath (kept in stubs/), which lists what processes use.
 */
package com.vellalin.sys.impl;

import cn.hutool.core.io.resource.ResourceUtil;

import com.fasterxml.jackson.databind.JsonNode;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.sys.api.SysConnectRecordApi;
import com.vellalin.sys.api.constant.SysApiCodes;

import org.springframework.stereotype.Service;

/**
 * Connect records (source code, type, and the target that uses the source), read once from connect-records.json.
 */
@Service
public class JsonConnectRecordService implements SysConnectRecordApi {

	/** Classpath location of the records. */
	public static final String DATA_FILE = "connect-records.json";

	private final JsonNode records;

	public JsonConnectRecordService() {
		records = JsonUtils.toJSONNode(ResourceUtil.readUtf8Str(DATA_FILE));
	}

	@Override
	public void checkIsRelatedWithBusinessMessage(String sourceCode, String type) {
		for (JsonNode record : records) {
			if (record.path("sourceCode").asText().equals(sourceCode) && record.path("type").asText().equals(type)) {
				throw new BusinessMessage(SysApiCodes.RELATED_WITH_BUSINESS.formatDefaultMessage(sourceCode, record.path("targetName").asText()));
			}
		}
	}
}
