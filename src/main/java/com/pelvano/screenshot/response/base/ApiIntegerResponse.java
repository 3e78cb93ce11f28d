/*
 * Base for replies reduced to one int; parseJsonData gives the whole reply to parseJsonInt and
 * keeps the value in result.
 */
package com.pelvano.screenshot.response.base;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiIntegerResponse extends ApiResponseBase {
	public int result;
	@Override
	public void parseJsonData(JSONObject jobj) throws JSONException {
		result = parseJsonInt(jobj);
	}

	abstract public int parseJsonInt(JSONObject jobj) throws JSONException;
}
