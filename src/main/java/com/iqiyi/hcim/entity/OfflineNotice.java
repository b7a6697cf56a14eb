package com.iqiyi.hcim.entity;

import org.json.JSONObject;

/** A contact came offline; the JSON content is the body. */
public class OfflineNotice extends BaseNotice {
    public OfflineNotice(String body) {
        super(body);
    }

    public static OfflineNotice fill(JSONObject content) {
        return new OfflineNotice(content.toString());
    }
}
