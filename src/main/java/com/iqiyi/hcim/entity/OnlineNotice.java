package com.iqiyi.hcim.entity;

import org.json.JSONObject;

/** A contact came online; the JSON content is the body. */
public class OnlineNotice extends BaseNotice {
    public OnlineNotice(String body) {
        super(body);
    }

    public static OnlineNotice fill(JSONObject content) {
        return new OnlineNotice(content.toString());
    }
}
