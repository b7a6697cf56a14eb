/*
 * Holds crash-reporting settings in public fields with inline defaults, most strings empty rather
 * than null. build() completes two values in place: a default callback, and a device key from
 * DeviceUtils when a context is given. It then copies everything except the context into a new
 * RenlaTroSnapshot. Because build writes to this object, a second build reuses the filled callback
 * and key.
 */
package renlatro;

import device.DeviceUtils;

import android.content.Context;
import android.text.TextUtils;

import xcrash.com1;

/**
 * Mutable settings with chained setters; build() turns them into a RenlaTroSnapshot. Many
 * values have only a public field and a getter, no setter.
 */
public class RenlaTro {
    public String appId = "";
    public String channel = "";
    /**
     * No initializer, so null unless the field is assigned; the snapshot copies it as is.
     */
    public String userId;
    public String versionName = "";
    public String buildId = "";
    public String deviceModel = "";
    public String sdkVersion = "";
    /**
     * Starts null, unlike the other identity strings here.
     */
    public String pkgName = null;
    public String deviceKey = "";
    /**
     * Kept as a string, default "0", and changed through setAppState.
     */
    public String appState = "0";
    public boolean syncUpload = false;
    /**
     * Null until setCallback; build replaces a null value with DefaultCrashCallback.
     */
    public CrashCallback callback;
    /**
     * Set only through the field; there is no setter for it.
     */
    public com1 handler;

    /**
     * No initializer and no setter, so false unless the field is written.
     */
    public boolean enableDump;
    public boolean forceDump = false;
    public int maxLogLength = 200;
    public int maxStackDepth = 50;

    public boolean enableNative = false;
    public boolean enableAnr = true;
    public boolean enableLogcat = false;

    public String extraInfo = "";
    public String extraTags = "";
    public String crashStack = "";

    public boolean enableJava = true;
    public boolean enableMemory = false;

    @Deprecated
    public String dumpDir;
    @Deprecated
    public int crashLimit;

    @Deprecated
    public String rawLogPath;
    /**
     * Read only by build for the device-key lookup; the snapshot has no field for it.
     */
    public Context context;

    public String tag = "";
    public String sdkTag = "";
    public String appFlavor = "";
    public String processTag = "";
    public String buildType = "";
    public String processName;

    /**
     * Zero unless setLogSize is called.
     */
    public int logSize;
    public boolean enableSignal = true;
    public int timeoutMs = 2000;
    public int intervalMs = 1000;
    /**
     * Default is JSON object text holding an empty array.
     */
    public String extraJson = "{\"qyid\": []}";
    public int maxFileCount = 100;
    public boolean enableDebug = false;

    public boolean enableFilter = false;
    public int retryCount = 5;
    /**
     * Null by default; the snapshot keeps the same array reference.
     */
    public String[] extraKeys = null;
    public boolean enableKernel = false;

    /**
     * The callback and device key are filled before the snapshot constructor reads them, so a
     * snapshot made here never holds a null callback.
     */
    public RenlaTroSnapshot build() {
        if (callback == null) {
            callback = new DefaultCrashCallback();
        }

        // Only an empty or null key triggers the lookup; without a context the key stays as it is.
        if (TextUtils.isEmpty(deviceKey) && context != null) {
            deviceKey = DeviceUtils.getDeviceId(context);
        }

        return new RenlaTroSnapshot(this);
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

    public String getProcessName() {
        return processName;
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

    public boolean isEnableNative() {
        return enableNative;
    }

    public boolean isSyncUpload() {
        return syncUpload;
    }

    public boolean isForceDump() {
        return forceDump;
    }

    public boolean isEnableJava() {
        return enableJava;
    }

    public boolean isEnableSignal() {
        return enableSignal;
    }

    public RenlaTro setEnableMemory(boolean val) {
        enableMemory = val;
        return this;
    }

    public RenlaTro setLogSize(int size) {
        logSize = size;
        return this;
    }

    /**
     * Null is accepted; build then installs DefaultCrashCallback.
     */
    public RenlaTro setCallback(CrashCallback crashCallback) {
        callback = crashCallback;
        return this;
    }

    public RenlaTro setAppState(String state) {
        appState = state;
        return this;
    }

    public RenlaTro setMaxLogLength(int length) {
        maxLogLength = length;
        return this;
    }

    public RenlaTro setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public RenlaTro setSyncUpload(boolean val) {
        syncUpload = val;
        return this;
    }

    public RenlaTro setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public com1 getHandler() {
        return handler;
    }

    public RenlaTro setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getCrashStack() {
        return crashStack;
    }

    public RenlaTro setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getBuildType() {
        return buildType;
    }

    public RenlaTro setBuildId(String buildId) {
        this.buildId = buildId;
        return this;
    }

    public RenlaTro setEnableSignal(boolean val) {
        enableSignal = val;
        return this;
    }

    public String getAppFlavor() {
        return appFlavor;
    }

    /**
     * A non-empty key stops build from querying DeviceUtils.
     */
    public RenlaTro setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
        return this;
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

    @Deprecated
    public String getDumpDir() {
        return dumpDir;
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

    @Deprecated
    public int getCrashLimit() {
        return crashLimit;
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

    @Deprecated
    public String getRawLogPath() {
        return rawLogPath;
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
}
