/*
 * Root of the reply parsers: by default parseJsonData looks up the "data" object and passes it to
 * parseJsonObject only when present and not JSON null.
 */
package com.pelvano.screenshot.response.base;

import com.pelvano.screenshot.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponseBase {

	public void parseJsonData(JSONObject jobj) throws JSONException {

		JSONObject data = ParseUtils.getJsonObject(jobj, "data");
		if (data != null)
			parseJsonObject(data);
	}

	abstract public void parseJsonObject(JSONObject jobj ) throws JSONException;
}
