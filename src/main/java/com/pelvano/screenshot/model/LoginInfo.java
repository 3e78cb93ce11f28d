/*
 * Model holding an id, a user name and a session id, which initFromJson fills from a JSON object
 * through ParseUtils lookups.
 */
package com.pelvano.screenshot.model;

import com.pelvano.screenshot.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo extends BaseItem {
    
    private static final long serialVersionUID = -8822809870877669743L;
    public String             userName, sessionId;
    
    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        // Every call overwrites all three fields, so reusing an instance replaces any earlier
        // values.
        this.id = ParseUtils.getJsonLong(json, "id");
        this.userName = ParseUtils.getJsonString(json, "userName");
        this.sessionId = ParseUtils.getJsonString(json, "sessionId");
    }
}
