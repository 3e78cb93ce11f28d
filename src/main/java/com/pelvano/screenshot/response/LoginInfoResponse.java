/*
 * Turns the "data" object of a login reply into a LoginInfo: ApiTResponseBase hands that object to
 * parserArrayItem, which fills a fresh LoginInfo through initFromJson.
 */
package com.pelvano.screenshot.response;

import com.pelvano.screenshot.model.LoginInfo;
import com.pelvano.screenshot.response.base.ApiTResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoResponse extends ApiTResponseBase<LoginInfo>{
	@Override
	public LoginInfo parserArrayItem(JSONObject jsonObj)
			throws JSONException {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.initFromJson(jsonObj);
		return loginInfo;
	}

	@Override
	public void parseJsonObject(JSONObject jobj) throws JSONException {

	}
}
