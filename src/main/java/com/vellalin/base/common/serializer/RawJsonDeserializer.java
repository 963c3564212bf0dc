package com.vellalin.base.common.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

/**
 * Keeps whatever JSON value arrives (object, array, ...) as its JSON text; a string stays as it
 * is.
 */
public class RawJsonDeserializer extends JsonDeserializer<String> {

	@Override
	public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		JsonNode node = p.readValueAsTree();
		if (node == null || node.isNull()) {
			return null;
		}
		return node.isTextual() ? node.asText() : node.toString();
	}
}
