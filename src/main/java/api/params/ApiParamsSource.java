/*
 * Declares the base values a request source supplies: test mode, device key, app version, user id
 * and session.
 */
package api.params;

/**
 * Api请求 基础参数获取
 */
public interface ApiParamsSource {
    boolean isTestMode();

    String getDeviceKey();

    String getAppVersion();

    String getUserId();

    String getSession();
}
