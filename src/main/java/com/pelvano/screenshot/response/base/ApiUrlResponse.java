/*
 * Base for replies carrying a top-level "url": parseJsonData reads it straight into result, ""
 * when absent or null, without calling parseJsonString.
 */
package com.pelvano.screenshot.response.base;

import com.pelvano.screenshot.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiUrlResponse extends ApiResponseBase {
	public String result;

	@Override
	public void parseJsonData(JSONObject jobj) throws JSONException {
		result = ParseUtils.getJsonString(jobj, "url");
	}

	abstract public String parseJsonString(JSONObject jobj) throws JSONException;
}
