/*
 * Extracts the "url" string nested in a reply's "data" object into result.
 */
package com.pelvano.screenshot.response;

import com.pelvano.screenshot.response.base.ApiStringResponse;
import com.pelvano.screenshot.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesUrlResponse extends ApiStringResponse {
	@Override
	public void parseJsonObject(JSONObject jobj) throws JSONException {
	}

	@Override
	public String parseJsonString(JSONObject jobj) throws JSONException {
		// Throws JSONException when "data" is absent or not an object, while a missing or null
		// "url" yields "".
		JSONObject data = jobj.getJSONObject("data");
		return ParseUtils.getJsonString(data, "url");
	}
}
