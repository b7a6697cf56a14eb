/*
 * Immutable statistics record holding a count, an error code, an elapsed value and content, each
 * nullable and built through the nested Builder. toMap flattens it into a string map of the shape
 * InternalApi's stat and qos calls accept as query parameters.
 */
package com.iqiyi.ishow.chat.livechat.api;

import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public abstract class Stat implements Parcelable {

    public abstract Integer times();

    public abstract Integer errorCode();

    public abstract Long elapse();

    public abstract String content();

    /**
     * Null fields are left out. times fills failtm and also stb, which is "1" when times is
     * exactly 1 and "2" otherwise; e.g. times 3 and elapse 120 give failtm=3, stb=2 and tm=120.
     */
    public Map<String, String> toMap() {
        Map<String, String> stat = new HashMap<>(5);
        Integer times = times();
        if (times != null) {
            stat.put("failtm", String.valueOf(times));
            stat.put("stb", times == 1 ? "1" : "2");
        }
        if (errorCode() != null) {
            stat.put("ec", String.valueOf(errorCode()));
        }
        if (elapse() != null) {
            stat.put("tm", String.valueOf(elapse()));
        }
        if (content() != null) {
            stat.put("content", String.valueOf(content()));
        }
        return stat;
    }

    /**
     * The returned builder starts with all four fields null.
     */
    public static Builder builder() {
        return new $AutoValue_Stat.Builder();
    }

    public abstract static class Builder {

        public abstract Builder setTimes(Integer times);

        public abstract Builder setErrorCode(Integer errorCode);

        public abstract Builder setElapse(Long elapse);

        public abstract Builder setContent(String content);

        public abstract Stat build();
    }
}
