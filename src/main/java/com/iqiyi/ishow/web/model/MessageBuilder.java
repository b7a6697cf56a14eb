/*
 * Assembles a JSON string with optional msgType and content keys through a chained builder that
 * create() serializes.
 */
package com.iqiyi.ishow.web.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageBuilder {
    private String msgType;
    private String content;

    private MessageBuilder() {
    }

    public static MessageBuilder newBuilder() {
        return new MessageBuilder();
    }

    public MessageBuilder msgType(String val) {
        msgType = val;
        return this;
    }

    public MessageBuilder content(String val) {
        content = val;
        return this;
    }

    /**
     * Adds a key only when its value is non-empty; for example, msgType "a" with no content gives
     * {"msgType":"a"}, and a builder with nothing set gives {}.
     */
    public String create() {
        JSONObject jsonObject = new JSONObject();
        try {
            if(!TextUtils.isEmpty(msgType)){
                jsonObject.put("msgType", msgType);
            }
            if(!TextUtils.isEmpty(content)){
                jsonObject.put("content", content);
            }
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }
}
