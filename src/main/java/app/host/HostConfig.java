package app.host;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import order.OrderParams;

public interface HostConfig {

    default String getPackageName() { return null; }
    default String getVersionName() { return getAppVersion(); }
    default String getChannel() { return null; }
    default String getDeviceId() { return null; }
    String getUserId();
    default String getToken() { return getAuthCookie(); }
    default String getAppKey() { return null; }
    default String getRegion() { return null; }
    default String getLanguage() { return null; }
    boolean isDebug();
    default boolean isInstalled(Context context) { return false; }
    default void launchActivity(Activity activity) { toLoginPage(activity); }
    default String getServerUrl() { return null; }
    default String getH5Url() { return null; }
    default String getCallbackUrl() { return null; }
    default String getLoginUrl() { return null; }
    default String getPayUrl() { return null; }

    default void startWebPage(Context context, String url, String title) { openWeb(context, new OrderParams.OrderParamsBuilder().setUrl(url).setTitle(title).build()); }
    default void startLogin(Context context, OrderParams params) { toAccountPage(context, null, null); }

    default boolean isLoggedIn() { return isLogin(); }

    default boolean isTestEnv() { return useSandbox(); }

    boolean isOverseas();

    default void putExtras(HashMap<String, Object> extras) { onPingback(extras); }

    // What the account SDK's host hands it (LiveApplication2.initAccountSdk).
    String getClientType();
    String getPlatformTag();
    String getAppVersion();
    String getDfp();
    String getQiyiId();
    String getAuthCookie();
    String getQencryCookie();
    String getUserName();
    String getUid();
    String getPhone();
    void openWeb(Context context, OrderParams orderParams);
    boolean useSandbox();
    void toLoginPage(Activity activity);
    void toAccountPage(Context context, String str, String str2);
    String getAgentType();
    boolean isLogin();
    void onPingback(HashMap<String, Object> map);
    boolean checkContext(Context context);
    String getExtraInfo();
    String getPartner();
}
