/*
 * Reads a transaction order out of a JSON object: the base fields first through the superclass,
 * then the long id and the string tranOrderId through ParseUtils.
 */
package com.pelvano.screenshot.model;

import com.pelvano.screenshot.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TranOrder extends BaseItem {

    private static final long serialVersionUID = 4620841939305412361L;
    public String             tranOrderId;

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        this.id = ParseUtils.getJsonLong(json, "id");
        this.tranOrderId = ParseUtils.getJsonString(json, "tranOrderId");
    }
}
