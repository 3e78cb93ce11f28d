/*
 * Serializable base for the JSON-backed models: it holds an id that defaults to 0 and an empty
 * initFromJson that subclasses override, calling it first.
 */
package com.pelvano.screenshot.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseItem implements Serializable {
    
    private static final long serialVersionUID = 1393708776683762043L;
    public long               id               = 0l;
    
    public void initFromJson(JSONObject json) throws JSONException {
        
    }
    
}
