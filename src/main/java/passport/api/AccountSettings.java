package passport.api;

import java.util.Map;

/**
 * The host's identity values that the passport requests send: the signed-in user's cookie and id,
 * the platform ids and the language mode (PassportSession.getLoginApi()).
 */
public interface AccountSettings {

    String getAuthCookie();

    String getToken();

    String getUserId();

    String getCurrentUid();

    String getPtid();

    /** The same platform id as {@link #getPtid()}. */
    default String getPtId() {
        return getPtid();
    }

    String getPlatformId();

    /** The platform code sent with the vip info request: the platform id. */
    default String getPlatform() {
        return getPlatformId();
    }

    /** The token sent when asking an auth cookie for another app. */
    default String getAccountToken() {
        return getToken();
    }

    String getAgentType();

    String getLang();

    String getAppLm();

    /** The way the user last signed in (the passport's login type). */
    int getLoginType();

    /** Parameters added to every passport request; null adds none. */
    Map<String, String> getExtraParams();
}
