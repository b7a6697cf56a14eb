package app.host;

public interface KeyProvider {

    String getAppId();
    String getKey();
    String getDeviceId();
    String getApiPrefix();
    String getPublicKey();
    String getAppSecret();
    String getSignKey();
}
