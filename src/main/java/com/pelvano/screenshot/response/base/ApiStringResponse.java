/*
 * Base for replies reduced to one string: parseJsonData skips the "data" lookup and lets
 * parseJsonString read from the whole reply.
 */
package com.pelvano.screenshot.response.base;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiStringResponse extends ApiResponseBase {
	public String result;
	@Override
	public void parseJsonData(JSONObject jobj) throws JSONException {
		result = parseJsonString(jobj);
	}

	abstract public String parseJsonString(JSONObject jobj) throws JSONException;
}
