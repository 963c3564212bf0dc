package com.vellalin.base.common.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes a string holding JSON text as raw JSON (not as a quoted string).
 */
public class RawJsonSerializer extends JsonSerializer<String> {

	@Override
	public void serialize(String value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
		if (value == null || value.trim().isEmpty()) {
			gen.writeNull();
		} else {
			gen.writeRawValue(value);
		}
	}
}
