package com.iqiyi.hcim.entity;

/** The device that signs in to the IM server, with its push channel. */
public class ImDevice {
    private final String deviceId;
    private final String deviceIdV1;
    private final String deviceModel;
    private final String platform;
    private final String pushToken;
    private final String pushDeviceId;
    private final String deviceName;
    private final String os;

    public ImDevice(String deviceId, String deviceIdV1, String deviceModel, String platform, String pushToken,
                    String pushDeviceId, String deviceName, String os) {
        this.deviceId = deviceId;
        this.deviceIdV1 = deviceIdV1;
        this.deviceModel = deviceModel;
        this.platform = platform;
        this.pushToken = pushToken;
        this.pushDeviceId = pushDeviceId;
        this.deviceName = deviceName;
        this.os = os;
    }

    public String getDeviceId() { return deviceId; }
    public String getDeviceIdV1() { return deviceIdV1; }
    public String getDeviceModel() { return deviceModel; }
    public String getPlatform() { return platform; }
    public String getPushToken() { return pushToken; }
    public String getPushDeviceId() { return pushDeviceId; }
    public String getDeviceName() { return deviceName; }
    public String getOs() { return os; }
}
