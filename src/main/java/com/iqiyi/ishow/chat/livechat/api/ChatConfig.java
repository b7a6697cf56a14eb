/*
 * Abstract settings for the chat client, including the logging, scheme and host choices that
 * ApiClient reads. builder() returns the $AutoValue_ChatConfig.Builder preloaded with defaults, so
 * callers override only what differs and then call build. Token, source and broker host get no
 * default here.
 */
package com.iqiyi.ishow.chat.livechat.api;

import java.util.Collections;
import java.util.List;

public abstract class ChatConfig {

    /**
     * Besides logging itself, this flag decides whether ApiClient adds its broker host rewrite.
     */
    public abstract boolean isLogEnabled();

    public abstract String getLogTag();

    public abstract String getToken();

    public abstract AgentType getAgentType();

    public abstract String getVersion();

    public abstract String getSource();

    public abstract String getAppKey();

    public abstract FilterMode getFilterMode();

    /**
     * HostInterceptor uses this as the broker host while logging is on; null or empty falls back
     * to BrokerInfo.host.
     */
    public abstract String getBrokerHost();

    public abstract int getHeartbeatSeconds();

    /**
     * Decides which hosts ApiClient's SchemeInterceptor switches to https.
     */
    public abstract UrlMatcher getUrlMatcher();

    public abstract int getPort();

    public abstract List<String> getIgnoredTypes();

    public abstract int getRetryDelay();

    public abstract float getBackoffFactor();

    public abstract boolean isRetryEnabled();

    public abstract int getRetryCount();

    /**
     * Consulted only when logging is enabled; ApiClient.configureLogging maps it onto OkHttp's
     * level.
     */
    public abstract LogLevel getLogLevel();

    public abstract long getTimeoutMillis();

    public abstract int getMaxSize();

    public abstract TrimPosition getTrimPosition();

    public abstract int getWindow();

    /**
     * Presets include retry delay 3, backoff factor 2, 30 retries with retrying off, 60 heartbeat
     * seconds, port 7532, a 5000 ms timeout, a window of 15, and a max size of 400 trimmed at the
     * tail. Ignored types start as an empty list under EXCLUDE mode. The preset UrlMatcher holds
     * only the stats host, mapped to false, so SchemeInterceptor leaves every host on its own
     * scheme.
     */
    public static Builder builder() {
        return new $AutoValue_ChatConfig.Builder()
                .setAgentType(AgentType.PLUGIN)
                .setLogEnabled(false)
                .setLogTag("log.tag.QishowChatManager")
                .setAppKey("YOUR_APP_KEY")
                .setRetryDelay(3)
                .setPort(7532)
                .setVersion("1.0")
                .setBackoffFactor(2F)
                .setHeartbeatSeconds(60)
                .setRetryEnabled(false)
                .setUrlMatcher(UrlMatcher.builder().putHost("stats.example", false).build())
                .setTimeoutMillis(5000L)
                .setLogLevel(LogLevel.NONE)
                .setWindow(15)
                .setRetryCount(30)
                .setIgnoredTypes(Collections.<String>emptyList())
                .setFilterMode(FilterMode.EXCLUDE)
                .setMaxSize(400)
                .setTrimPosition(TrimPosition.TAIL);
    }

    /**
     * Every setter returns the builder, so calls chain and can override any value preset by
     * ChatConfig.builder().
     */
    public abstract static class Builder {

        public abstract Builder setToken(String token);

        public abstract Builder setLogEnabled(boolean enabled);

        public abstract Builder setLogTag(String tag);

        public abstract Builder setAgentType(AgentType agentType);

        public abstract Builder setVersion(String version);

        public abstract Builder setSource(String source);

        public abstract Builder setAppKey(String key);

        public abstract Builder setFilterMode(FilterMode filterMode);

        public abstract Builder setBrokerHost(String host);

        public abstract Builder setHeartbeatSeconds(int heartbeatSeconds);

        public abstract Builder setUrlMatcher(UrlMatcher matcher);

        public abstract Builder setPort(int port);

        public abstract Builder setIgnoredTypes(List<String> ignoredTypes);

        public abstract Builder setRetryDelay(int retryDelay);

        public abstract Builder setBackoffFactor(float backoffFactor);

        public abstract Builder setRetryEnabled(boolean retryEnabled);

        public abstract Builder setRetryCount(int retryCount);

        public abstract Builder setLogLevel(LogLevel logLevel);

        public abstract Builder setTimeoutMillis(long timeoutMillis);

        public abstract Builder setMaxSize(int maxSize);

        public abstract Builder setTrimPosition(TrimPosition trimPosition);

        public abstract Builder setWindow(int window);

        public abstract ChatConfig build();
    }
}
