package com.vellalin.base.common.utils;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * The RestTemplate used for calls to configured remote URLs.
 */
public final class AbRestTemplateUtil {

	private static final RestTemplate REST_TEMPLATE;

	static {
		SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
		factory.setConnectTimeout(10000);
		factory.setReadTimeout(60000);
		REST_TEMPLATE = new RestTemplate(factory);
	}

	private AbRestTemplateUtil() {
	}

	/**
	 * Returns the RestTemplate for calls to the URL.
	 */
	public static RestTemplate getRestTemplate(String url) {
		return REST_TEMPLATE;
	}
}
