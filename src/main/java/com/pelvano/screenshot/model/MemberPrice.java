/*
 * Price option filled from JSON: a product key, title, description, original and current price,
 * and a day count, all copied through ParseUtils.
 */
package com.pelvano.screenshot.model;

import com.pelvano.screenshot.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberPrice extends BaseItem {
    
    private static final long serialVersionUID = 632559792437612013L;
    public long               memberOfOpenedProductId;
    public String             title, priceDesc;
    public double             originalPrice, price;
    public int                dayCount;
    
    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        // Unlike the other models, this one never reads "id", so a fresh instance keeps the base
        // default id of 0; the only long key set is memberOfOpenedProductId.
        super.initFromJson(json);
        this.memberOfOpenedProductId = ParseUtils.getJsonLong(json, "memberOfOpenedProductId");
        this.title = ParseUtils.getJsonString(json, "title");
        this.originalPrice = ParseUtils.getJsonDouble(json, "originalPrice");
        this.price = ParseUtils.getJsonDouble(json, "price");
        this.priceDesc = ParseUtils.getJsonString(json, "priceDesc");
        this.dayCount = ParseUtils.getJsonInt(json, "dayCount");
        
    }
    
}
