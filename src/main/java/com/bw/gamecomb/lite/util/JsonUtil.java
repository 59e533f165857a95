/*
 * Maps beans to and from JSON text with one shared Jackson ObjectMapper.
 */
package com.bw.gamecomb.lite.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON over the beans' getters and setters.
 */
public class JsonUtil {

	/**
	 * Server fields that have no bean property are skipped instead of failing the parse, so new
	 * response fields don't break the beans.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static String toJson(Object object) throws IOException {
		return MAPPER.writeValueAsString(object);
	}

	public static <T> T fromJson(String json, Class<T> cls) throws IOException {
		return MAPPER.readValue(json, cls);
	}
}
