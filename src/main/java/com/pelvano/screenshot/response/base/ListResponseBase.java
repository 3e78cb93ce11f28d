/*
 * Base for replies whose "data" is an array; parseJsonData passes the whole reply to
 * parseJsonObject, which turns each element into one item through parserArrayItem.
 */
package com.pelvano.screenshot.response.base;

import com.pelvano.screenshot.model.BaseItem;
import com.pelvano.screenshot.utils.ParseUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListResponseBase<T extends BaseItem> extends ApiResponseBase {
	public int count = 0;
	public ArrayList<T> result = new ArrayList<>();

	@Override
	public void parseJsonData(JSONObject jobj)
			throws JSONException {
		parseJsonObject(jobj);
	}

	@Override
	public void parseJsonObject(JSONObject jobj) throws JSONException {
		// Clearing first stops a reused instance from mixing old and new items; a missing or null
		// "data" leaves result empty.
		resetResult();

		JSONArray jsonItems = ParseUtils.getJsonArray(jobj, "data");
		if (jsonItems != null) {
			int count = jsonItems.length();
			for (int i = 0; i < count; i++) {
				// A non-object element throws JSONException, keeping only the items parsed before
				// it.
				T t = parserArrayItem(jsonItems.getJSONObject(i));
				result.add(t);
			}
		}
	}

	public void resetResult() {
		result.clear();
		count = 0;
	}

	public abstract T parserArrayItem(JSONObject jsonItem) throws JSONException;
}
