/*
 * Member model filled either through the field-by-field constructor or from JSON by initFromJson.
 * While parsing, the numeric memberType and userStatus codes are turned into display labels by
 * indexing the two label arrays.
 */
package com.pelvano.screenshot.model;

import com.pelvano.screenshot.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfo extends BaseItem {
    
    private static final long serialVersionUID = -2164887043690433622L;
    /**
     * Instance fields, not static, so both arrays are carried in every serialized copy. Index 0 of
     * typeStrs is empty, so the usable codes are 1 to 3.
     */
    public String[]           typeStrs         = {"", "免费用户", "会员", "代理"};
    public String[]           statusStrs       = {"不可用", "正常"};
    public long               userId;
    public String             nick, image, memberExpireTime, typeStr;
    public int                isAgents, memberType, userStatus;
    public String             statusStr        = "";
    
    public MemberInfo(){
        
    }
    
    /**
     * Leaves userStatus, isAgents and id at 0 and keeps the given label strings without checking
     * them against the arrays.
     */
    public MemberInfo(long userId, String nick, String image, int memberType, String typeStr, String memberExpireTime,
            String statusStr){
        this.userId = userId;
        this.nick = nick;
        this.image = image;
        this.memberType = memberType;
        this.typeStr = typeStr;
        this.memberExpireTime = memberExpireTime;
        this.statusStr = statusStr;
    }
    
    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        this.id = ParseUtils.getJsonLong(json, "id");
        this.userId = ParseUtils.getJsonLong(json, "userId");
        this.nick = ParseUtils.getJsonString(json, "nick");
        this.image = ParseUtils.getJsonString(json, "image");
        this.memberType = ParseUtils.getJsonInt(json, "memberType");
        // Must come after memberType is read. memberType 2 selects typeStrs[2]; a value outside
        // 0..3 throws ArrayIndexOutOfBoundsException instead of JSONException.
        this.typeStr = typeStrs[memberType];
        this.memberExpireTime = ParseUtils.getJsonString(json, "memberExpireTime");
        this.userStatus = ParseUtils.getJsonInt(json, "userStatus");
        this.isAgents = ParseUtils.getJsonInt(json, "isAgents");
        // The same rule holds here: userStatus must be 0 or 1, and it is read before this lookup.
        this.statusStr = statusStrs[userStatus];
    }
    
}
