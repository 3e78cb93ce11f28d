/*
 * Base for replies reduced to one long; parseJsonData gives the whole reply to parseJsonLong and
 * keeps the value in result.
 */
package com.pelvano.screenshot.response.base;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiLongResponse extends ApiResponseBase {
	public long result;
	@Override
	public void parseJsonData(JSONObject jobj) throws JSONException {
		result = parseJsonLong(jobj);
	}

	abstract public long parseJsonLong(JSONObject jobj) throws JSONException;
}
