package com.iqiyi.hcim.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** One entry of a user's recent contacts: the contact's id and when they last talked. */
public class RecentRoster {
    public String uid = "";
    public long time;

    public String toJson() {
        try {
            return new JSONObject().put("uid", uid).put("time", time).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
