package com.iqiyi.ishow.chat.livechat.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The query of one channel pingback: its event type, the session's parameters and the stat.
 * Null values are left out.
 */
public final class PingbackRequestBuilder {

    private final Map<String, String> params = new HashMap<>();

    public static PingbackRequestBuilder create() {
        return new PingbackRequestBuilder();
    }

    public PingbackRequestBuilder put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public PingbackRequestBuilder putAll(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
