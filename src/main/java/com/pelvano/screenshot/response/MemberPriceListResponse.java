/*
 * Reads a reply whose "data" is an array into a list of MemberPrice; ListResponseBase loops over
 * the array and calls parserArrayItem once per element.
 */
package com.pelvano.screenshot.response;

import com.pelvano.screenshot.model.MemberPrice;
import com.pelvano.screenshot.response.base.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberPriceListResponse extends ListResponseBase<MemberPrice> {

	@Override
	public MemberPrice parserArrayItem(JSONObject jsonObj)
			throws JSONException {
		MemberPrice memberPrice = new MemberPrice();
		memberPrice.initFromJson(jsonObj);
		return memberPrice;
	}
}
