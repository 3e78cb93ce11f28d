/*
 * Base for replies reduced to one double: parseJsonData passes the whole reply, not just "data",
 * to parseJsonDouble and keeps the value.
 */
package com.pelvano.screenshot.response.base;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiDoubleResponse extends ApiResponseBase {
	public double result;
	@Override
	public void parseJsonData(JSONObject jobj) throws JSONException {
		result = parseJsonDouble(jobj);
	}

	abstract public double parseJsonDouble(JSONObject jobj) throws JSONException;
}
