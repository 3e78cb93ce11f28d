/*
 * Builds a MemberInfo from the reply's "data" object; ApiTResponseBase calls parserArrayItem with
 * it, and the empty parseJsonObject only satisfies the abstract base.
 */
package com.pelvano.screenshot.response;

import com.pelvano.screenshot.model.MemberInfo;
import com.pelvano.screenshot.response.base.ApiTResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoResponse extends ApiTResponseBase<MemberInfo>{
	@Override
	public MemberInfo parserArrayItem(JSONObject jsonObj)
			throws JSONException {
		MemberInfo memberInfo = new MemberInfo();
		memberInfo.initFromJson(jsonObj);
		return memberInfo;
	}

	@Override
	public void parseJsonObject(JSONObject jobj) throws JSONException {

	}
}
