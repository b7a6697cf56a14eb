package com.velreren.qyapm.agent.android.model;

import com.velreren.qyapm.agent.android.QyApm;

/**
 * The fields that every record of the agent carries: the device, user and app of this run, and
 * the plugin that the record comes from. A new model takes them from QyApm; a model read back
 * from a Parcel sets them through the setters.
 */
public class BasePlugModel {

    private String platform;
    private String deviceId;
    private String qyidv2;
    private String userId;
    private String channelId;
    private String appVersion;
    private String patchVersion;
    private String osVersion;
    private String deviceBrand;
    private String deviceName;
    private String netWork;
    private String mainPlugin;
    private String pluginName;
    private String pluginVersion;

    public BasePlugModel() {
        platform = QyApm.getPlatform();
        deviceId = QyApm.getQiyiId();
        qyidv2 = QyApm.getQyidv2();
        userId = QyApm.getLoginUserId();
        channelId = QyApm.getChannel();
        appVersion = QyApm.getAppVersion();
        patchVersion = QyApm.getPatchVersion();
        osVersion = QyApm.getOsVersion();
        deviceBrand = QyApm.getBrand();
        deviceName = QyApm.getUaModel();
        netWork = QyApm.getNetWorkType();
        mainPlugin = QyApm.getCrpo();
        pluginName = QyApm.getPluginName();
        pluginVersion = QyApm.getPluginVersion();
    }

    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getQyidv2() { return qyidv2; }
    public void setQyidv2(String qyidv2) { this.qyidv2 = qyidv2; }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }

    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    public String getPatchVersion() { return patchVersion; }
    public void setPatchVersion(String patchVersion) { this.patchVersion = patchVersion; }

    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }

    public String getDeviceBrand() { return deviceBrand; }
    public void setDeviceBrand(String deviceBrand) { this.deviceBrand = deviceBrand; }

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    public String getNetWork() { return netWork; }
    public void setNetWork(String netWork) { this.netWork = netWork; }

    public String getMainPlugin() { return mainPlugin; }

    public String getPluginName() { return pluginName; }
    public void setPluginName(String pluginName) { this.pluginName = pluginName; }

    public String getPluginVersion() { return pluginVersion; }
    public void setPluginVersion(String pluginVersion) { this.pluginVersion = pluginVersion; }
}
