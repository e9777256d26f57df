/*
 * Converts objects to and from JSON with one shared Jackson ObjectMapper. Errors are logged rather
 * than thrown. `write` falls back to "{}", and the read methods fall back to null.
 */
package br.com.taldera.monetize.whitelabel.sdk.utils;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

public class JsonUtil {

	private static final String   TAG   = "TAG." + JsonUtil.class.getSimpleName();
	private static final String   blank = "{}";
	/**
	 * Shared by all calls and configured once in the static block. Unknown JSON fields are
	 * ignored, and access modifiers are not overridden.
	 */
	private static final ObjectMapper om = new ObjectMapper();
	static{
		om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		om.configure(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS, false);
	}

	public JsonUtil(){ }

	/**
	 * Null input or a serialization error both yield "{}".
	 */
	public static final String write(Object object){
		String json = blank;
		if (object != null) {
			try {
				json = om.writeValueAsString(object);
			} catch (JsonProcessingException e) {
				Log.e(TAG, "EXCEPTION", e);
			}
		}
		return json;
	}

	/**
	 * A null body or any parse error returns null, so callers cannot tell a failure from a missing
	 * body.
	 */
	public static final <T> T read(String body, Class<T> type) {
		if (body != null) {
			try {
				return om.readValue(body, type);

			} catch (JsonProcessingException e) {
				Log.e(TAG, "EXCEPTION", e);
			} catch (IOException e) {
				Log.e(TAG, "EXCEPTION", e);
			}
		}
		return null;
	}
	/**
	 * Builds a List-of-type JavaType so Jackson knows the element class despite erasure. Any
	 * exception returns null.
	 */
	public static final <T> List<T> readList(String body, Class<T> type) {
		if (body != null) {
			try {
				JavaType javaType = om.getTypeFactory().constructCollectionType(List.class, type);
				return om.readValue(body, javaType);
			} catch (Exception e){
				Log.e(TAG, "EXCEPTION", e);
			}
		}
		return null;
	}
}
