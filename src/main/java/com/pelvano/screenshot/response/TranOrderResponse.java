/*
 * Parses a reply's "data" object into a TranOrder held in result; parseJsonObject stays empty
 * because ApiTResponseBase routes "data" straight to parserArrayItem.
 */
package com.pelvano.screenshot.response;

import com.pelvano.screenshot.model.TranOrder;
import com.pelvano.screenshot.response.base.ApiTResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class TranOrderResponse extends ApiTResponseBase<TranOrder> {
	@Override
	public TranOrder parserArrayItem(JSONObject jsonObj)
			throws JSONException {
		TranOrder order = new TranOrder();
		order.initFromJson(jsonObj);
		return order;
	}

	@Override
	public void parseJsonObject(JSONObject jobj) throws JSONException {
	}
}
