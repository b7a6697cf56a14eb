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

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getSecret() { return secret; }
    public void setSecret(String secret) { this.secret = secret; }
}
