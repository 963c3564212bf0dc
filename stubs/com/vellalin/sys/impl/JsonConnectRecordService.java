/*
 * Stand-in for the platform's system module (not part of this service): serves SysConnectRecordApi from the
 * data file connect-records.json on the classpath (kept in stubs/), which lists what processes use.
 */
package com.vellalin.sys.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.sys.api.SysConnectRecordApi;
import com.vellalin.sys.api.constant.SysApiCodes;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.springframework.core.io.ClassPathResource;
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
		try (InputStream in = new ClassPathResource(DATA_FILE).getInputStream()) {
			records = new ObjectMapper().readTree(in);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read " + DATA_FILE, e);
		}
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
