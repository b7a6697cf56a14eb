package com.iqiyi.hcim.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** An IM user's profile as the IM user API keeps it. */
public class BaseUser {
    public String uid = "";
    public String nickname = "";
    public String gender = "";
    public int locality;
    public String description = "";
    public String phone = "";
    public String photourl = "";

    public static BaseUser fill(JSONObject json) {
        BaseUser user = new BaseUser();
        user.uid = json.optString("uid", "");
        user.nickname = json.optString("nickname", "");
        user.gender = json.optString("gender", "");
        user.locality = json.optInt("locality", 0);
        user.description = json.optString("description", "");
        user.phone = json.optString("phone", "");
        user.photourl = json.optString("photourl", "");
        return user;
    }

    public String toJson() {
        try {
            return new JSONObject().put("uid", uid).put("nickname", nickname).put("gender", gender)
                    .put("locality", locality).put("description", description).put("phone", phone)
                    .put("photourl", photourl).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
