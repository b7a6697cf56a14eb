package com.iqiyi.ishow.chat.livechat.api;

import java.util.List;

/**
 * The ChatConfig that its builder makes: each setting as set on the Builder, from
 * ChatConfig.builder()'s defaults.
 */
final class $AutoValue_ChatConfig extends ChatConfig {
  private final boolean logEnabled;
  private final String logTag;
  private final String token;
  private final AgentType agentType;
  private final String version;
  private final String source;
  private final String appKey;
  private final FilterMode filterMode;
  private final String brokerHost;
  private final int heartbeatSeconds;
  private final UrlMatcher urlMatcher;
  private final int port;
  private final List<String> ignoredTypes;
  private final int retryDelay;
  private final float backoffFactor;
  private final boolean retryEnabled;
  private final int retryCount;
  private final LogLevel logLevel;
  private final long timeoutMillis;
  private final int maxSize;
  private final TrimPosition trimPosition;
  private final int window;

  private $AutoValue_ChatConfig(Builder builder) {
    this.logEnabled = builder.logEnabled;
    this.logTag = builder.logTag;
    this.token = builder.token;
    this.agentType = builder.agentType;
    this.version = builder.version;
    this.source = builder.source;
    this.appKey = builder.appKey;
    this.filterMode = builder.filterMode;
    this.brokerHost = builder.brokerHost;
    this.heartbeatSeconds = builder.heartbeatSeconds;
    this.urlMatcher = builder.urlMatcher;
    this.port = builder.port;
    this.ignoredTypes = builder.ignoredTypes;
    this.retryDelay = builder.retryDelay;
    this.backoffFactor = builder.backoffFactor;
    this.retryEnabled = builder.retryEnabled;
    this.retryCount = builder.retryCount;
    this.logLevel = builder.logLevel;
    this.timeoutMillis = builder.timeoutMillis;
    this.maxSize = builder.maxSize;
    this.trimPosition = builder.trimPosition;
    this.window = builder.window;
  }

  @Override
  public boolean isLogEnabled() {
    return logEnabled;
  }

  @Override
  public String getLogTag() {
    return logTag;
  }

  @Override
  public String getToken() {
    return token;
  }

  @Override
  public AgentType getAgentType() {
    return agentType;
  }

  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public String getSource() {
    return source;
  }

  @Override
  public String getAppKey() {
    return appKey;
  }

  @Override
  public FilterMode getFilterMode() {
    return filterMode;
  }

  @Override
  public String getBrokerHost() {
    return brokerHost;
  }

  @Override
  public int getHeartbeatSeconds() {
    return heartbeatSeconds;
  }

  @Override
  public UrlMatcher getUrlMatcher() {
    return urlMatcher;
  }

  @Override
  public int getPort() {
    return port;
  }

  @Override
  public List<String> getIgnoredTypes() {
    return ignoredTypes;
  }

  @Override
  public int getRetryDelay() {
    return retryDelay;
  }

  @Override
  public float getBackoffFactor() {
    return backoffFactor;
  }

  @Override
  public boolean isRetryEnabled() {
    return retryEnabled;
  }

  @Override
  public int getRetryCount() {
    return retryCount;
  }

  @Override
  public LogLevel getLogLevel() {
    return logLevel;
  }

  @Override
  public long getTimeoutMillis() {
    return timeoutMillis;
  }

  @Override
  public int getMaxSize() {
    return maxSize;
  }

  @Override
  public TrimPosition getTrimPosition() {
    return trimPosition;
  }

  @Override
  public int getWindow() {
    return window;
  }

  static final class Builder extends ChatConfig.Builder {
    private boolean logEnabled;
    private String logTag;
    private String token;
    private AgentType agentType;
    private String version;
    private String source;
    private String appKey;
    private FilterMode filterMode;
    private String brokerHost;
    private int heartbeatSeconds;
    private UrlMatcher urlMatcher;
    private int port;
    private List<String> ignoredTypes;
    private int retryDelay;
    private float backoffFactor;
    private boolean retryEnabled;
    private int retryCount;
    private LogLevel logLevel;
    private long timeoutMillis;
    private int maxSize;
    private TrimPosition trimPosition;
    private int window;

    @Override
    public ChatConfig.Builder setToken(String token) {
      this.token = token;
      return this;
    }

    @Override
    public ChatConfig.Builder setLogEnabled(boolean enabled) {
      this.logEnabled = enabled;
      return this;
    }

    @Override
    public ChatConfig.Builder setLogTag(String tag) {
      this.logTag = tag;
      return this;
    }

    @Override
    public ChatConfig.Builder setAgentType(AgentType agentType) {
      this.agentType = agentType;
      return this;
    }

    @Override
    public ChatConfig.Builder setVersion(String version) {
      this.version = version;
      return this;
    }

    @Override
    public ChatConfig.Builder setSource(String source) {
      this.source = source;
      return this;
    }

    @Override
    public ChatConfig.Builder setAppKey(String key) {
      this.appKey = key;
      return this;
    }

    @Override
    public ChatConfig.Builder setFilterMode(FilterMode filterMode) {
      this.filterMode = filterMode;
      return this;
    }

    @Override
    public ChatConfig.Builder setBrokerHost(String host) {
      this.brokerHost = host;
      return this;
    }

    @Override
    public ChatConfig.Builder setHeartbeatSeconds(int heartbeatSeconds) {
      this.heartbeatSeconds = heartbeatSeconds;
      return this;
    }

    @Override
    public ChatConfig.Builder setUrlMatcher(UrlMatcher matcher) {
      this.urlMatcher = matcher;
      return this;
    }

    @Override
    public ChatConfig.Builder setPort(int port) {
      this.port = port;
      return this;
    }

    @Override
    public ChatConfig.Builder setIgnoredTypes(List<String> ignoredTypes) {
      this.ignoredTypes = ignoredTypes;
      return this;
    }

    @Override
    public ChatConfig.Builder setRetryDelay(int retryDelay) {
      this.retryDelay = retryDelay;
      return this;
    }

    @Override
    public ChatConfig.Builder setBackoffFactor(float backoffFactor) {
      this.backoffFactor = backoffFactor;
      return this;
    }

    @Override
    public ChatConfig.Builder setRetryEnabled(boolean retryEnabled) {
      this.retryEnabled = retryEnabled;
      return this;
    }

    @Override
    public ChatConfig.Builder setRetryCount(int retryCount) {
      this.retryCount = retryCount;
      return this;
    }

    @Override
    public ChatConfig.Builder setLogLevel(LogLevel logLevel) {
      this.logLevel = logLevel;
      return this;
    }

    @Override
    public ChatConfig.Builder setTimeoutMillis(long timeoutMillis) {
      this.timeoutMillis = timeoutMillis;
      return this;
    }

    @Override
    public ChatConfig.Builder setMaxSize(int maxSize) {
      this.maxSize = maxSize;
      return this;
    }

    @Override
    public ChatConfig.Builder setTrimPosition(TrimPosition trimPosition) {
      this.trimPosition = trimPosition;
      return this;
    }

    @Override
    public ChatConfig.Builder setWindow(int window) {
      this.window = window;
      return this;
    }

    @Override
    public ChatConfig build() {
      return new $AutoValue_ChatConfig(this);
    }
  }
}
