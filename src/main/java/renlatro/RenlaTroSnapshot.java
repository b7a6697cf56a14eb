/*
 * The constructor reads each setting through RenlaTro's getters and adds logFile and logDir, which
 * the config does not have. The config's context is not carried over. Most fields have matching
 * getters; syncUpload, forceDump, enableNative, processName and the deprecated values can be read
 * only as fields. No value is checked, so nulls and out-of-range numbers pass through from the
 * config.
 */
package renlatro;

import xcrash.com1;

/**
 * Copy of a RenlaTro's values taken by build(). Strings and primitives are fixed then;
 * extraKeys, callback and handler are the same objects the config holds. Fields are public and
 * pkgName has a setter, so the copy can still change.
 */
public class RenlaTroSnapshot {

    public String appId;
    public String channel;
    public String versionName;
    public String buildId;
    public String deviceModel;
    public String sdkVersion;
    public String pkgName;
    public String deviceKey;
    public String appState;
    public boolean syncUpload;
    public CrashCallback callback;
    public com1 handler;

    public boolean enableDump;
    public boolean forceDump;
    public int maxLogLength;
    public int maxStackDepth;

    public boolean enableNative;
    public boolean enableAnr;
    public boolean enableLogcat;

    public String extraInfo;
    /**
     * These initializers are overwritten by the constructor with the config's values.
     */
    public String extraTags = "";
    public String crashStack = "";

    public boolean enableJava;
    public boolean enableMemory;

    @Deprecated
    public String dumpDir;
    @Deprecated
    public int crashLimit;

    @Deprecated
    public String rawLogPath;
    /**
     * Set to empty strings by the constructor and changed only by assigning the public fields.
     */
    public String logFile;
    public String logDir;

    public String tag;
    public String userId;
    public String sdkTag;
    public String appFlavor;
    public String processTag;
    public String buildType;
    public String processName;

    public int logSize;
    public boolean enableSignal;
    public int timeoutMs;
    public int intervalMs;
    public String extraJson;
    public int maxFileCount;
    public boolean enableDebug;
    public boolean enableKernel;
    public boolean enableFilter;
    public int retryCount;
    public String[] extraKeys;

    /**
     * Expects a non-null config. Going through RenlaTro.build ensures callback is set and
     * deviceKey is filled where possible.
     */
    public RenlaTroSnapshot(RenlaTro renlaTro) {
        appId = renlaTro.getAppId();
        channel = renlaTro.getChannel();
        // Copies null when userId was never assigned on the config.
        userId = renlaTro.getUserId();
        versionName = renlaTro.getVersionName();
        buildId = renlaTro.getBuildId();
        deviceModel = renlaTro.getDeviceModel();
        sdkVersion = renlaTro.getSdkVersion();
        // Null unless the config's pkgName field was assigned before construction.
        pkgName = renlaTro.getPkgName();
        deviceKey = renlaTro.getDeviceKey();
        appState = renlaTro.getAppState();
        syncUpload = renlaTro.isSyncUpload();
        // Non-null when the config came through build; calling this constructor directly can copy
        // a null callback.
        callback = renlaTro.getCallback();
        handler = renlaTro.getHandler();
        forceDump = renlaTro.isForceDump();
        maxLogLength = renlaTro.getMaxLogLength();
        maxStackDepth = renlaTro.getMaxStackDepth();
        enableNative = renlaTro.isEnableNative();
        enableAnr = renlaTro.isEnableAnr();
        enableLogcat = renlaTro.isEnableLogcat();
        extraInfo = renlaTro.getExtraInfo();
        extraTags = renlaTro.getExtraTags();
        crashStack = renlaTro.getCrashStack();
        enableJava = renlaTro.isEnableJava();
        enableMemory = renlaTro.isEnableMemory();

        // No config value feeds these, so they start empty.
        logFile = "";
        logDir = "";

        tag = renlaTro.getTag();
        sdkTag = renlaTro.getSdkTag();
        appFlavor = renlaTro.getAppFlavor();
        buildType = renlaTro.getBuildType();
        processTag = renlaTro.getProcessTag();
        processName = renlaTro.getProcessName();

        // Deprecated values are still copied, so readers of these fields see the config's
        // settings.
        crashLimit = renlaTro.getCrashLimit();
        dumpDir = renlaTro.getDumpDir();
        rawLogPath = renlaTro.getRawLogPath();

        // Zero when setLogSize was never called on the config.
        logSize = renlaTro.getLogSize();
        enableSignal = renlaTro.isEnableSignal();
        timeoutMs = renlaTro.getTimeoutMs();
        intervalMs = renlaTro.getIntervalMs();
        maxFileCount = renlaTro.getMaxFileCount();
        extraJson = renlaTro.getExtraJson();
        enableDebug = renlaTro.isEnableDebug();
        enableKernel = renlaTro.isEnableKernel();
        enableFilter = renlaTro.isEnableFilter();
        retryCount = renlaTro.getRetryCount();
        extraKeys = renlaTro.getExtraKeys();
        // False unless the config's field was written, since RenlaTro has no setter for it.
        enableDump = renlaTro.isEnableDump();
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppId() {
        return appId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getSdkTag() {
        return sdkTag;
    }

    public String getProcessTag() {
        return processTag;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public boolean isEnableMemory() {
        return enableMemory;
    }

    public boolean isEnableAnr() {
        return enableAnr;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    public boolean isEnableLogcat() {
        return enableLogcat;
    }

    public boolean isEnableJava() {
        return enableJava;
    }

    public boolean isEnableSignal() {
        return enableSignal;
    }

    /**
     * The only setter here. RenlaTro leaves pkgName null and has no setter for it, so besides
     * the field this is the way to fill it after build.
     */
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public com1 getHandler() {
        return handler;
    }

    public String getCrashStack() {
        return crashStack;
    }

    public String getBuildType() {
        return buildType;
    }

    public String getAppFlavor() {
        return appFlavor;
    }

    public String getTag() {
        return tag;
    }

    public int getMaxFileCount() {
        return maxFileCount;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public int getLogSize() {
        return logSize;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getIntervalMs() {
        return intervalMs;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public CrashCallback getCallback() {
        return callback;
    }

    public int getMaxStackDepth() {
        return maxStackDepth;
    }

    /**
     * Returns an empty string unless the field was reassigned after construction.
     */
    public String getLogFile() {
        return logFile;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getAppState() {
        return appState;
    }

    public boolean isEnableKernel() {
        return enableKernel;
    }

    public boolean isEnableFilter() {
        return enableFilter;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String[] getExtraKeys() {
        return extraKeys;
    }

    public String getExtraTags() {
        return extraTags;
    }

    public boolean isEnableDump() {
        return enableDump;
    }

    public int getMaxLogLength() {
        return maxLogLength;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getChannel() {
        return channel;
    }
}
