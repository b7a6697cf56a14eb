/*
 * Holds the settings for one chat connection. They are set once through the nested Builder, which
 * rejects nulls in each reference setter and reports every unset property at once in build. equals
 * and hashCode cover the same fields, so params with equal settings hash alike.
 * ChatFunction.connect reads them through the getters to configure and start its client.
 */
package app.chat2;

import com.iqiyi.ishow.chat.livechat.api.AgentType;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChatParam {
    /**
     * Required. build rejects a missing value and setUserId rejects a null.
     */
    public final String userId;
    /**
     * connect passes this to setAgentType, while the String agentType is used separately as the
     * start flag.
     */
    public final AgentType appId;
    public final String userAuthcookie;
    public final String roomId;
    public final String pid;
    /**
     * Primitive here though boxed in the Builder, so a built param always has a definite value.
     */
    public final boolean isLogin;
    public final boolean isDebug;
    /**
     * connect passes appVer to setVersion and deviceId to setSource.
     */
    public final String appVer;
    public final String deviceId;
    /**
     * connect passes this to setRetryEnabled.
     */
    public final boolean isShutDownStat;
    /**
     * Becomes the flag for the host put into the UrlMatcher, whose pattern is rulesRegex.
     */
    public final boolean isHttpsOn;
    /**
     * connect passes this to setTimeoutMillis, so it is read as milliseconds there.
     */
    public final long time;
    public final String rulesRegex;
    /**
     * Chooses whether connect uses ipDispatchHost or mqttIp. build still requires both.
     */
    public final boolean isPaopaoDispatch;
    public final boolean isReconnect;
    public final String agentType;
    public final String mqttIp;
    public final String ipDispatchHost;
    /**
     * Stored by reference as given, so later changes to the caller's list alter equals, hashCode
     * and what connect sends. ingoreList is held the same way.
     */
    public final List<String> messageFilter;
    /**
     * connect passes throttle to setWindow, cacheSize to setMaxSize and maxRate to setRetryCount.
     */
    public final int throttle;
    public final int cacheSize;
    /**
     * Ordinal of a TrimPosition constant when connect builds its config; it is not range-checked
     * here.
     */
    public final int policy;
    public final int maxRate;
    public final ArrayList<String> ingoreList;
    /**
     * Last argument connect passes to start4.
     */
    public final String extra;

    /**
     * Public and unchecked: unlike build, it accepts nulls. equals and hashCode call methods on
     * every reference field except extra, so a null there makes them throw NullPointerException.
     */
    public ChatParam(String userId, AgentType appId, String userAuthcookie, String roomId, String pid,
            boolean isLogin, boolean isDebug, String appVer, String deviceId, boolean isShutDownStat,
            boolean isHttpsOn, long time, String rulesRegex, boolean isPaopaoDispatch, boolean isReconnect,
            String agentType, String mqttIp, String ipDispatchHost, List<String> messageFilter, int throttle,
            int cacheSize, int policy, int maxRate, ArrayList<String> ingoreList, String extra) {
        this.userId = userId;
        this.appId = appId;
        this.userAuthcookie = userAuthcookie;
        this.roomId = roomId;
        this.pid = pid;
        this.isLogin = isLogin;
        this.isDebug = isDebug;
        this.appVer = appVer;
        this.deviceId = deviceId;
        this.isShutDownStat = isShutDownStat;
        this.isHttpsOn = isHttpsOn;
        this.time = time;
        this.rulesRegex = rulesRegex;
        this.isPaopaoDispatch = isPaopaoDispatch;
        this.isReconnect = isReconnect;
        this.agentType = agentType;
        this.mqttIp = mqttIp;
        this.ipDispatchHost = ipDispatchHost;
        this.messageFilter = messageFilter;
        this.throttle = throttle;
        this.cacheSize = cacheSize;
        this.policy = policy;
        this.maxRate = maxRate;
        this.ingoreList = ingoreList;
        this.extra = extra;
    }

    // extra is left out of equals and hashCode
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof also admits subclasses, and a null o fails it and returns false.
        if (o instanceof ChatParam) {
            ChatParam other = (ChatParam) o;
            // Reads other through its getters. Reference fields use equals and primitives use ==,
            // so the two lists match when they hold equal elements in the same order.
            return userId.equals(other.getUserId()) && appId.equals(other.getAppId())
                    && userAuthcookie.equals(other.getUserAuthcookie()) && roomId.equals(other.getRoomId2())
                    && pid.equals(other.getPid()) && isLogin == other.isLogin() && isDebug == other.isDebug()
                    && appVer.equals(other.getAppVer()) && deviceId.equals(other.getDeviceId())
                    && isShutDownStat == other.isShutDownStat() && isHttpsOn == other.isHttpsOn()
                    && time == other.getTime() && rulesRegex.equals(other.getRulesRegex())
                    && isPaopaoDispatch == other.isPaopaoDispatch() && isReconnect == other.isReconnect()
                    && agentType.equals(other.getAgentType()) && mqttIp.equals(other.getMqttIp())
                    && ipDispatchHost.equals(other.getIpDispatchHost())
                    && messageFilter.equals(other.getMessageFilter()) && throttle == other.getThrottle()
                    && cacheSize == other.getCacheSize() && policy == other.getPolicy()
                    && maxRate == other.getMaxRate() && ingoreList.equals(other.getIngoreList());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1. For each field, in the same set and order as equals, it multiplies by
        // 1000003 and then XORs in the field's hash, letting int overflow wrap. Booleans add 1231
        // or 1237, and time folds its two halves, which matches Boolean.hashCode and
        // Long.hashCode.
        int h = 1;
        h *= 1000003;
        h ^= userId.hashCode();
        h *= 1000003;
        h ^= appId.hashCode();
        h *= 1000003;
        h ^= userAuthcookie.hashCode();
        h *= 1000003;
        h ^= roomId.hashCode();
        h *= 1000003;
        h ^= pid.hashCode();
        h *= 1000003;
        h ^= isLogin ? 1231 : 1237;
        h *= 1000003;
        h ^= isDebug ? 1231 : 1237;
        h *= 1000003;
        h ^= appVer.hashCode();
        h *= 1000003;
        h ^= deviceId.hashCode();
        h *= 1000003;
        h ^= isShutDownStat ? 1231 : 1237;
        h *= 1000003;
        h ^= isHttpsOn ? 1231 : 1237;
        h *= 1000003;
        // For example, time 0x100000002 gives 1 ^ 0x100000002 = 0x100000003, whose low 32 bits
        // cast to 3.
        h ^= (int) ((time >>> 32) ^ time);
        h *= 1000003;
        h ^= rulesRegex.hashCode();
        h *= 1000003;
        h ^= isPaopaoDispatch ? 1231 : 1237;
        h *= 1000003;
        h ^= isReconnect ? 1231 : 1237;
        h *= 1000003;
        h ^= agentType.hashCode();
        h *= 1000003;
        h ^= mqttIp.hashCode();
        h *= 1000003;
        h ^= ipDispatchHost.hashCode();
        h *= 1000003;
        h ^= messageFilter.hashCode();
        h *= 1000003;
        h ^= throttle;
        h *= 1000003;
        h ^= cacheSize;
        h *= 1000003;
        h ^= policy;
        h *= 1000003;
        h ^= maxRate;
        h *= 1000003;
        h ^= ingoreList.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // Lists every field except extra, the same set equals uses. Lists print through their own
        // toString.
        return "ChatParam{userId=" + userId + ", appId=" + appId + ", userAuthcookie=" + userAuthcookie
                + ", roomId=" + roomId + ", pid=" + pid + ", isLogin=" + isLogin + ", isDebug=" + isDebug
                + ", appVer=" + appVer + ", deviceId=" + deviceId + ", isShutDownStat=" + isShutDownStat
                + ", isHttpsOn=" + isHttpsOn + ", time=" + time + ", rulesRegex=" + rulesRegex
                + ", isPaopaoDispatch=" + isPaopaoDispatch + ", isReconnect=" + isReconnect + ", agentType="
                + agentType + ", mqttIp=" + mqttIp + ", ipDispatchHost=" + ipDispatchHost + ", messageFilter="
                + messageFilter + ", throttle=" + throttle + ", cacheSize=" + cacheSize + ", policy=" + policy
                + ", maxRate=" + maxRate + ", ingoreList=" + ingoreList + "}";
    }

    /**
     * Getters return fields as stored. equals uses them to read the other instance.
     */
    public String getUserId() {
        return userId;
    }

    public AgentType getAppId() {
        return appId;
    }

    public String getUserAuthcookie() {
        return userAuthcookie;
    }

    /**
     * Returns roomId. Both equals and connect read the room through this name.
     */
    public String getRoomId2() {
        return roomId;
    }

    public String getPid() {
        return pid;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isShutDownStat() {
        return isShutDownStat;
    }

    public boolean isHttpsOn() {
        return isHttpsOn;
    }

    public long getTime() {
        return time;
    }

    public String getRulesRegex() {
        return rulesRegex;
    }

    public boolean isPaopaoDispatch() {
        return isPaopaoDispatch;
    }

    public boolean isReconnect() {
        return isReconnect;
    }

    public String getAgentType() {
        return agentType;
    }

    public String getMqttIp() {
        return mqttIp;
    }

    public String getIpDispatchHost() {
        return ipDispatchHost;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes this
     * param's equality and hash.
     */
    public List<String> getMessageFilter() {
        return messageFilter;
    }

    public int getThrottle() {
        return throttle;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public int getPolicy() {
        return policy;
    }

    public int getMaxRate() {
        return maxRate;
    }

    public ArrayList<String> getIngoreList() {
        return ingoreList;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Each call returns a fresh Builder with every property unset.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Holds properties in boxed types so that null means never set, which lets build tell an unset
     * boolean or number from false or zero. The fields are public, so assigning them directly
     * skips the setters' null checks but not those in build.
     */
    public static class Builder {
        public String userId;
        public AgentType appId;
        public String userAuthcookie;
        public String roomId;
        public String pid;
        public Boolean isLogin;
        public Boolean isDebug;
        public String appVer;
        public String deviceId;
        public Boolean isShutDownStat;
        public Boolean isHttpsOn;
        public Long time;
        public String rulesRegex;
        public Boolean isPaopaoDispatch;
        public Boolean isReconnect;
        public String agentType;
        public String mqttIp;
        public String ipDispatchHost;
        public List<String> messageFilter;
        public Integer throttle;
        public Integer cacheSize;
        public Integer policy;
        public Integer maxRate;
        public ArrayList<String> ingoreList;
        public String extra;

        public Builder setUserId(String userId) {
            // Reference setters fail at once with a NullPointerException naming the property, so a
            // null is caught where it is passed rather than later in build.
            Objects.requireNonNull(userId, "Null userId");
            this.userId = userId;
            return this;
        }

        public Builder setAppId(AgentType appId) {
            Objects.requireNonNull(appId, "Null appId");
            this.appId = appId;
            return this;
        }

        public Builder setUserAuthcookie(String userAuthcookie) {
            Objects.requireNonNull(userAuthcookie, "Null userAuthcookie");
            this.userAuthcookie = userAuthcookie;
            return this;
        }

        public Builder setRoomId(String roomId) {
            Objects.requireNonNull(roomId, "Null roomId");
            this.roomId = roomId;
            return this;
        }

        public Builder setPid(String pid) {
            Objects.requireNonNull(pid, "Null pid");
            this.pid = pid;
            return this;
        }

        /**
         * Primitive setters autobox. Calling any setter again overwrites the earlier value.
         */
        public Builder setLogin(boolean isLogin) {
            this.isLogin = isLogin;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setAppVer(String appVer) {
            Objects.requireNonNull(appVer, "Null appVer");
            this.appVer = appVer;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            Objects.requireNonNull(deviceId, "Null deviceId");
            this.deviceId = deviceId;
            return this;
        }

        public Builder setShutDownStat(boolean isShutDownStat) {
            this.isShutDownStat = isShutDownStat;
            return this;
        }

        public Builder setHttpsOn(boolean isHttpsOn) {
            this.isHttpsOn = isHttpsOn;
            return this;
        }

        /**
         * The long is boxed into time, so an explicit 0 counts as set and passes build.
         */
        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setRulesRegex(String rulesRegex) {
            Objects.requireNonNull(rulesRegex, "Null rulesRegex");
            this.rulesRegex = rulesRegex;
            return this;
        }

        public Builder setPaopaoDispatch(boolean isPaopaoDispatch) {
            this.isPaopaoDispatch = isPaopaoDispatch;
            return this;
        }

        public Builder setReconnect(boolean isReconnect) {
            this.isReconnect = isReconnect;
            return this;
        }

        public Builder setAgentType(String agentType) {
            Objects.requireNonNull(agentType, "Null agentType");
            this.agentType = agentType;
            return this;
        }

        public Builder setMqttIp(String mqttIp) {
            Objects.requireNonNull(mqttIp, "Null mqttIp");
            this.mqttIp = mqttIp;
            return this;
        }

        public Builder setIpDispatchHost(String ipDispatchHost) {
            Objects.requireNonNull(ipDispatchHost, "Null ipDispatchHost");
            this.ipDispatchHost = ipDispatchHost;
            return this;
        }

        public Builder setMessageFilter(List<String> messageFilter) {
            Objects.requireNonNull(messageFilter, "Null messageFilter");
            this.messageFilter = messageFilter;
            return this;
        }

        public Builder setThrottle(int throttle) {
            this.throttle = throttle;
            return this;
        }

        public Builder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setPolicy(int policy) {
            this.policy = policy;
            return this;
        }

        public Builder setMaxRate(int maxRate) {
            this.maxRate = maxRate;
            return this;
        }

        public Builder setIngoreList(ArrayList<String> ingoreList) {
            Objects.requireNonNull(ingoreList, "Null ingoreList");
            this.ingoreList = ingoreList;
            return this;
        }

        /**
         * extra has no null check here and build does not require it. If setExtra is never called,
         * extra stays null in the built param.
         */
        public Builder setExtra(String extra) {
            this.extra = StringUtils.nullToEmpty(extra);
            return this;
        }

        public ChatParam build() {
            // Checks every required property in declaration order and appends each unset name, so
            // one exception reports all of them. For example, with only userId and time unset, the
            // message is "Missing required properties: userId time".
            String missing = "";
            if (userId == null) {
                missing = missing + " userId";
            }
            if (appId == null) {
                missing = missing + " appId";
            }
            if (userAuthcookie == null) {
                missing = missing + " userAuthcookie";
            }
            if (roomId == null) {
                missing = missing + " roomId";
            }
            if (pid == null) {
                missing = missing + " pid";
            }
            // Boolean properties are checked for null, not for false, so setLogin(false) satisfies
            // this check.
            if (isLogin == null) {
                missing = missing + " isLogin";
            }
            if (isDebug == null) {
                missing = missing + " isDebug";
            }
            if (appVer == null) {
                missing = missing + " appVer";
            }
            if (deviceId == null) {
                missing = missing + " deviceId";
            }
            if (isShutDownStat == null) {
                missing = missing + " isShutDownStat";
            }
            if (isHttpsOn == null) {
                missing = missing + " isHttpsOn";
            }
            if (time == null) {
                missing = missing + " time";
            }
            if (rulesRegex == null) {
                missing = missing + " rulesRegex";
            }
            if (isPaopaoDispatch == null) {
                missing = missing + " isPaopaoDispatch";
            }
            if (isReconnect == null) {
                missing = missing + " isReconnect";
            }
            if (agentType == null) {
                missing = missing + " agentType";
            }
            if (mqttIp == null) {
                missing = missing + " mqttIp";
            }
            if (ipDispatchHost == null) {
                missing = missing + " ipDispatchHost";
            }
            if (messageFilter == null) {
                missing = missing + " messageFilter";
            }
            // Numbers likewise pass with zero or negative values; only an unset property fails.
            if (throttle == null) {
                missing = missing + " throttle";
            }
            if (cacheSize == null) {
                missing = missing + " cacheSize";
            }
            if (policy == null) {
                missing = missing + " policy";
            }
            if (maxRate == null) {
                missing = missing + " maxRate";
            }
            if (ingoreList == null) {
                missing = missing + " ingoreList";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The Builder keeps its values, so calling build again yields an equal param that
            // shares the same list instances.
            return new ChatParam(userId, appId, userAuthcookie, roomId, pid, isLogin.booleanValue(),
                    isDebug.booleanValue(), appVer, deviceId, isShutDownStat.booleanValue(),
                    isHttpsOn.booleanValue(), time.longValue(), rulesRegex, isPaopaoDispatch.booleanValue(),
                    isReconnect.booleanValue(), agentType, mqttIp, ipDispatchHost, messageFilter,
                    throttle.intValue(), cacheSize.intValue(), policy.intValue(), maxRate.intValue(), ingoreList,
                    extra);
        }
    }
}
