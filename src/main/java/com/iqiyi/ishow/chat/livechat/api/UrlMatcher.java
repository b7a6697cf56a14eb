/*
 * Decides per host whether SchemeInterceptor should switch a request to https. A regex pattern,
 * when one is given, overrides the host table entirely; otherwise the host's entry decides, and an
 * unknown host or a missing table means no. The Builder collects the pattern and the host flags
 * and hands both to the constructor.
 */
package com.iqiyi.ishow.chat.livechat.api;

import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Pattern;

public final class UrlMatcher {

    public Pattern pattern;
    public Map<String, Boolean> hostOverrides;

    public UrlMatcher(String p, Map<String, Boolean> hosts) {
        // A null or empty pattern leaves the field null, which makes matches fall back to the host
        // table.
        if (!TextUtils.isEmpty(p)) {
            pattern = Pattern.compile(p);
        }
        this.hostOverrides = hosts;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean matches(String host) {
        if (pattern != null) {
            // The whole host must fit the pattern, not just a substring: a pattern of chat\..*
            // accepts chat.foo but not a.chat.foo.
            return pattern.matcher(host).matches();
        }
        Boolean override = hostOverrides != null ? hostOverrides.get(host) : null;
        return override != null ? override : false;
    }

    public static final class Builder {
        public String pattern;
        public Map<String, Boolean> hostOverrides;

        public Builder() {

        }

        public Builder setPattern(String pattern) {
            this.pattern = pattern;
            return this;
        }

        /**
         * The table is created on first use, and putting the same host again replaces its flag.
         */
        public Builder putHost(String host, boolean useHttps) {
            if (hostOverrides == null) {
                hostOverrides = new androidx.collection.ArrayMap<>(5);
            }
            hostOverrides.put(host, useHttps);
            return this;
        }

        public UrlMatcher build() {
            return new UrlMatcher(pattern, hostOverrides);
        }
    }
}
