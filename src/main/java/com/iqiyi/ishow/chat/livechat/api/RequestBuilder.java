package com.iqiyi.ishow.chat.livechat.api;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Who connects to the chat channel and to which room: the broker-address query takes it as
 * parameters (toParams), the connection as its client id (build, a JSON object). Null values are
 * left out.
 */
public final class RequestBuilder {

    private final Map<String, String> params = new LinkedHashMap<>();

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    private RequestBuilder set(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public RequestBuilder version(String version) {
        return set("version", version);
    }

    public RequestBuilder appInfo(String appInfo) {
        return set("app_info", appInfo);
    }

    // "3" for the anchor who publishes, "1" for a viewer.
    public RequestBuilder clientRole(String clientRole) {
        return set("client_role", clientRole);
    }

    public RequestBuilder agentType(String agentType) {
        return set("agent_type", agentType);
    }

    // "2" when a sender id is given, else "3".
    public RequestBuilder connectType(String connectType) {
        return set("connect_type", connectType);
    }

    public RequestBuilder targetUserId(String targetUserId) {
        return set("target_user_id", targetUserId);
    }

    public RequestBuilder appKey(String appKey) {
        return set("app_key", appKey);
    }

    public RequestBuilder userId(String userId) {
        return set("user_id", userId);
    }

    public RequestBuilder roomId(String roomId) {
        return set("room_id", roomId);
    }

    public RequestBuilder extra(String extra) {
        return set("extra", extra);
    }

    public RequestBuilder debug(boolean debug) {
        return set("debug", debug ? "1" : "0");
    }

    public Map<String, String> toParams() {
        return new LinkedHashMap<>(params);
    }

    public JSONObject build() {
        return new JSONObject(params);
    }
}
