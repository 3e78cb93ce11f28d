/*
 * Null-tolerant readers for org.json objects: each getter returns a default when the key is absent
 * or maps to JSON null, otherwise the matching JSONObject getter.
 */
package com.pelvano.screenshot.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParseUtils {

	public static Long getJsonLong(JSONObject jsonObj, String key)
			throws JSONException {
		// Boxed Long; a value present but not numeric, e.g. "abc", still throws JSONException.
		return (jsonObj.has(key)&&!jsonObj.isNull(key)) ? jsonObj.getLong(key) : 0L;
	}

	public static int getJsonInt(JSONObject jsonObj, String key)
			throws JSONException {
		return (jsonObj.has(key)&&!jsonObj.isNull(key)) ? jsonObj.getInt(key) : 0;
	}

	public static double getJsonDouble(JSONObject jsonObj, String key)
			throws JSONException {
		return (jsonObj.has(key)&&!jsonObj.isNull(key)) ? jsonObj.getDouble(key) : 0.0;
	}

	public static Boolean getJsonBoolean(JSONObject jsonObj, String key)
			throws JSONException {
		return (jsonObj.has(key)&&!jsonObj.isNull(key)) ? jsonObj.getBoolean(key) : false;
	}
	
	public static String getJsonString(JSONObject jsonObj, String key)
			throws JSONException {
		// Absent or null keys give "", so callers cannot tell them from a real empty string.
		return (jsonObj.has(key)&&!jsonObj.isNull(key)) ? jsonObj.getString(key) : "";
	}
	
	public static JSONArray getJsonArray(JSONObject jsonObj, String key) throws JSONException{
		// Unlike the scalar getters, arrays and objects default to null, so callers must check
		// before use.
		return (jsonObj.has(key)&&!jsonObj.isNull(key)) ? jsonObj.getJSONArray(key) : null;
	}
	
	public static JSONObject getJsonObject(JSONObject jsonObj, String key) throws JSONException{
		return (jsonObj.has(key)&&!jsonObj.isNull(key))? jsonObj.getJSONObject(key) : null;
	}

}
