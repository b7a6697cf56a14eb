package app.host;

public interface KeyProvider {

    String getAppId();
    String getKey();
    String getSignature();
    String getNonce();
    String getBizCode();
    String getTimestamp();
    String getPlatform();
}
