package com.iqiyi.pushservice;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * What the push service registers the app with: the app id and version, the package, the platform,
 * and the device's OS version, region and user agent.
 */
public class BasicPushParam {
    private final int appId;
    private final String appVer;
    private final String packageName;
    private final String platform;
    private final String signKey;
    private final String osPlatform = "android";
    private final String osVersion = Build.VERSION.RELEASE;
    private final String region = Locale.getDefault().getCountry();
    private final String ua = Build.MANUFACTURER + " " + Build.MODEL;
    private final String channel;
    private final String deviceIdentifier;

    private BasicPushParam(Builder builder) {
        appId = builder.appId;
        appVer = builder.appVer;
        packageName = builder.packageName;
        platform = builder.platform;
        signKey = builder.signKey;
        channel = builder.channel;
        deviceIdentifier = builder.deviceIdentifier;
    }

    public int getAppId() { return appId; }
    public String getAppVer() { return appVer; }
    public String getPlatform() { return platform; }
    public String getOsPlatform() { return osPlatform; }
    public String getOsVersion() { return osVersion; }
    public String getRegion() { return region; }
    public String getUa() { return ua; }
    public String getChannel() { return channel; }
    public String getDeviceIdentifier() { return deviceIdentifier; }

    public String logString() {
        return "BasicPushParam{appId=" + appId + ", appVer=" + appVer + ", packageName=" + packageName
                + ", platform=" + platform + ", osVersion=" + osVersion + ", region=" + region + "}";
    }

    public static class Builder {
        private int appId;
        private String appVer;
        private String packageName;
        private String platform;
        private String signKey;
        private String channel;
        private String deviceIdentifier;

        public Builder(Context context) {
            packageName = context == null ? null : context.getPackageName();
        }

        public Builder setAppId(int appId) { this.appId = appId; return this; }
        public Builder setAppVer(String appVer) { this.appVer = appVer; return this; }
        public Builder setPackageName(String packageName) { this.packageName = packageName; return this; }
        public Builder setPlatform(String platform) { this.platform = platform; return this; }
        public Builder setSignKey(String signKey) { this.signKey = signKey; return this; }

        public BasicPushParam build() {
            return new BasicPushParam(this);
        }
    }
}
