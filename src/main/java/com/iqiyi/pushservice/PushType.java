package com.iqiyi.pushservice;

/**
 * The push channels: the app's own long connection (Tigase), the phone makers' channels, and PEC.
 * The value is what intents and the stored settings carry. A maker channel's app id, key and secret
 * are set on the shared constant before that channel starts.
 */
public enum PushType {
    TIGASE_PUSH(1),
    MI_PUSH(4),
    HW_PUSH(5),
    OP_PUSH(6),
    FLYME_PUSH(7),
    VIVO_PUSH(8),
    PEC(10),
    DEVICE_SIGNAL_PUSH(11);

    private final int value;
    private String id;
    private String key;
    private String secret;

    PushType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The permissions the channel needs in the manifest. */
    public String[] getPermissionCheckList() {
        return new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};
    }

    /** The manifest meta-data the maker's channel reads its app id and key from. */
    public String[] getMetaDataList() {
        switch (this) {
            case HW_PUSH:
                return new String[]{"com.huawei.hms.client.appid"};
            case VIVO_PUSH:
                return new String[]{"com.vivo.push.api_key", "com.vivo.push.app_id"};
            default:
                return new String[0];
        }
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getSecret() { return secret; }
    public void setSecret(String secret) { this.secret = secret; }
}
