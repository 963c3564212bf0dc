package com.vellalin.base.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON on Jackson. Unknown properties are ignored when binding to classes; blank text reads as
 * nothing (null, an empty list or a missing node) instead of failing.
 */
public final class JsonUtils {

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.findAndRegisterModules();

	private JsonUtils() {
	}

	/**
	 * Writes the object as JSON text; null gives null.
	 */
	public static String toJSONString(Object object) {
		if (object == null) {
			return null;
		}
		try {
			return MAPPER.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads JSON text into the type; blank text gives null.
	 */
	public static <T> T parseObject(String json, Class<T> type) {
		if (isBlank(json)) {
			return null;
		}
		try {
			return MAPPER.readValue(json, type);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Binds a JSON tree to the type; null gives null.
	 */
	public static <T> T parseObject(JsonNode node, Class<T> type) {
		if (node == null || node.isMissingNode()) {
			return null;
		}
		try {
			return MAPPER.treeToValue(node, type);
		} catch (JsonProcessingException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads a JSON array text into a list of the type; blank text gives an empty list.
	 */
	public static <T> List<T> parseArray(String json, Class<T> type) {
		if (isBlank(json)) {
			return new ArrayList<>();
		}
		try {
			return MAPPER.readValue(json, listType(type));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Binds a JSON array tree to a list of the type; null gives an empty list.
	 */
	public static <T> List<T> parseArray(JsonNode node, Class<T> type) {
		if (node == null || node.isMissingNode() || node.isNull()) {
			return new ArrayList<>();
		}
		return MAPPER.convertValue(node, listType(type));
	}

	/**
	 * Returns the JSON tree of a JSON text (parsed) or of any other object (converted); null or
	 * blank text gives a missing node.
	 */
	public static JsonNode toJSONNode(Object object) {
		if (object == null) {
			return MissingNode.getInstance();
		}
		if (object instanceof JsonNode) {
			return (JsonNode) object;
		}
		if (object instanceof CharSequence) {
			String json = object.toString();
			if (isBlank(json)) {
				return MissingNode.getInstance();
			}
			try {
				return MAPPER.readTree(json);
			} catch (JsonProcessingException e) {
				throw new UncheckedIOException(e);
			}
		}
		return MAPPER.valueToTree(object);
	}

	/**
	 * Returns a new empty JSON object.
	 */
	public static ObjectNode createObjectNode() {
		return MAPPER.createObjectNode();
	}

	/**
	 * Returns the field of the node as text (numbers and booleans too, objects and arrays as
	 * JSON), or null when the node or the field is missing or null.
	 */
	public static String getValueAsString(String key, JsonNode node) {
		if (node == null) {
			return null;
		}
		JsonNode value = node.get(key);
		if (value == null || value.isNull() || value.isMissingNode()) {
			return null;
		}
		return value.isValueNode() ? value.asText() : value.toString();
	}

	/**
	 * Returns a JSON text, a JSON tree or a bean as a map; null or blank text gives null.
	 */
	public static <K, V> Map<K, V> toMap(Object object) {
		if (object == null) {
			return null;
		}
		JsonNode node = toJSONNode(object);
		if (node.isMissingNode() || node.isNull()) {
			return null;
		}
		return CastUtils.cast(MAPPER.convertValue(node, Map.class));
	}

	private static CollectionType listType(Class<?> type) {
		return MAPPER.getTypeFactory().constructCollectionType(List.class, type);
	}

	private static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}
}
