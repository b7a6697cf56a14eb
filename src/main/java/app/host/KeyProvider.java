package app.host;

public interface KeyProvider {

    String getAppId();
    String getKey();
    default String getSignature() { return null; }
    default String getNonce() { return null; }
    default String getBizCode() { return null; }
    default String getTimestamp() { return null; }
    default String getPlatform() { return null; }

    // What the account SDK's host hands it (LiveApplication2.initAccountSdk).
    String getDeviceId();
    String getApiPrefix();
    String getPublicKey();
    String getAppSecret();
    String getSignKey();
}
