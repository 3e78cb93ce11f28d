/*
 * Base for replies whose "data" object maps to one model item in result.
 */
package com.pelvano.screenshot.response.base;

import com.pelvano.screenshot.model.BaseItem;
import com.pelvano.screenshot.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiTResponseBase<T extends BaseItem> extends 	ApiResponseBase {
	public T result;

	@Override
	public void parseJsonData(JSONObject jobj) throws JSONException {
		// A null reply or a missing or JSON-null "data" leaves result unchanged; parseJsonObject
		// is not called on this path.
		if(jobj != null && jobj.has("data")){
			JSONObject data = ParseUtils.getJsonObject(jobj, "data");
			if (data != null)
				result = parserArrayItem(data);
		}
	}

	public abstract T parserArrayItem(JSONObject jsonItem) throws JSONException;
}
