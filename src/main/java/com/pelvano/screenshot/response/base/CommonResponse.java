/*
 * Reply type whose content is ignored: both parse hooks do nothing, so no fields are read.
 */
package com.pelvano.screenshot.response.base;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonResponse extends ApiResponseBase {
	@Override
	public void parseJsonObject(JSONObject jobj) throws JSONException {

	}

	@Override
	public void parseJsonData(JSONObject jobj) throws JSONException {
	}
}
