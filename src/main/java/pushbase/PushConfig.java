package pushbase;

/**
 * What the app gives the push channels when it starts them (PushContext.init): its push app id,
 * secret, version and platform, the device id, each maker channel's app id and key, whether PEC
 * messages are wanted, and whether (and with what option) the notification permission is asked.
 */
public class PushConfig {
    public int appId;
    public String appSecret;
    public String appVersion;
    public String platform;
    public String deviceId;
    public String huaweiAppId;
    public String oppoAppKey;
    public String oppoAppSecret;
    public String xiaomiAppId;
    public String xiaomiAppKey;
    public boolean pecEnabled;
    public boolean permissionRequest;
    public Object permissionRequestOption;

    public int getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getHuaweiAppId() {
        return huaweiAppId;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public String getOppoAppSecret() {
        return oppoAppSecret;
    }

    public String getXiaomiAppId() {
        return xiaomiAppId;
    }

    public String getXiaomiAppKey() {
        return xiaomiAppKey;
    }

    public boolean isPecEnabled() {
        return pecEnabled;
    }

    public boolean getPermissionRequest() {
        return permissionRequest;
    }

    public Object getPermissionRequestOption() {
        return permissionRequestOption;
    }
}
