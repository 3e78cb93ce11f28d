/*
 * Maps the "data" object of a reply to a MemberOrder stored in result; parserArrayItem creates the
 * order and lets initFromJson read its fields.
 */
package com.pelvano.screenshot.response;

import com.pelvano.screenshot.model.MemberOrder;
import com.pelvano.screenshot.response.base.ApiTResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员订单回调
 * */
public class MemberOrderResponse extends ApiTResponseBase<MemberOrder> {

	@Override
	public MemberOrder parserArrayItem(JSONObject jsonObj)
			throws JSONException {
		MemberOrder order = new MemberOrder();
		order.initFromJson(jsonObj);
		return order;
	}

	@Override
	public void parseJsonObject(JSONObject jobj) throws JSONException {

	}

}
