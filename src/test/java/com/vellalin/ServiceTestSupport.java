package com.vellalin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Runs the service's REST endpoints on one shared context, signed in as {@link #currentUser}.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ServiceTestSupport {

	/** Prefix of every business endpoint. */
	protected static final String PREFIX = "/ab-bpm/biz/";

	/** Request header that carries the signed-in user's id. */
	protected static final String USER_HEADER = "X-Ab-User";

	@Autowired
	protected MockMvc mockMvc;

	@Autowired
	protected ObjectMapper objectMapper;

	/** User id sent with each request; null sends none. */
	protected String currentUser = "1";

	/** Posts the body as JSON to PREFIX + path and returns the whole response. */
	protected JsonNode post(String path, Object body) throws Exception {
		String json = body instanceof String ? (String) body : objectMapper.writeValueAsString(body);
		return call(MockMvcRequestBuilders.post(PREFIX + path).contentType(MediaType.APPLICATION_JSON).content(json));
	}

	/** Calls PREFIX + path with the request parameters given as name, value pairs. */
	protected JsonNode get(String path, String... params) throws Exception {
		MockHttpServletRequestBuilder request = MockMvcRequestBuilders.get(PREFIX + path);
		for (int i = 0; i + 1 < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return call(request);
	}

	/** Sends the request as {@link #currentUser} and parses the response body. */
	protected JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
		String body = perform(request).getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
		return objectMapper.readTree(body);
	}

	/** Sends the request as {@link #currentUser} and returns the raw result, e.g. for files. */
	protected MvcResult perform(MockHttpServletRequestBuilder request) throws Exception {
		if (currentUser != null) {
			request.header(USER_HEADER, currentUser);
		}
		return mockMvc.perform(request).andReturn();
	}

	/** A code starting with the prefix and unique to this run, short enough for table names. */
	protected static String unique(String prefix) {
		return prefix + "_" + Long.toString(System.nanoTime() % 2176782336L, 36);
	}

	/** Asserts a successful response and returns its data. */
	protected JsonNode ok(JsonNode response) {
		assertTrue(response.path("success").asBoolean(), () -> "expected success: " + response);
		return response.path("data");
	}

	/** Asserts a refused response and returns its message. */
	protected String refused(JsonNode response) {
		assertFalse(response.path("success").asBoolean(true), () -> "expected a refusal: " + response);
		return response.path("message").asText();
	}

}
