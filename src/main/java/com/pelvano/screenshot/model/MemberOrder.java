/*
 * Order record filled from a JSON object. initFromJson copies the id, number, title, status code,
 * unit price, count and total through ParseUtils; no field is derived from another.
 */
package com.pelvano.screenshot.model;

import com.pelvano.screenshot.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberOrder extends BaseItem {
    
    private static final long serialVersionUID = -1809958866635673675L;
    public String             orderNumber, orderTitle;
    public int                orderStatus;
    public double             productPrice, totalMoney;
    public int                productCount;
    
    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        this.id = ParseUtils.getJsonLong(json, "id");
        this.orderNumber = ParseUtils.getJsonString(json, "orderNumber");
        this.orderTitle = ParseUtils.getJsonString(json, "orderTitle");
        this.orderStatus = ParseUtils.getJsonInt(json, "orderStatus");
        this.productPrice = ParseUtils.getJsonDouble(json, "productPrice");
        this.productCount = ParseUtils.getJsonInt(json, "productCount");
        // totalMoney is taken as sent and is not recomputed from productPrice × productCount, so
        // callers that show both rely on the server keeping them consistent.
        this.totalMoney = ParseUtils.getJsonDouble(json, "totalMoney");
        
    }
    
}
