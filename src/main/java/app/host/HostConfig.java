package app.host;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import order.OrderParams;

public interface HostConfig {

    String getPackageName();
    String getVersionName();
    String getChannel();
    String getDeviceId();
    String getUserId();
    String getToken();
    String getAppKey();
    String getRegion();
    String getLanguage();
    boolean isDebug();
    boolean isInstalled(Context context);
    void launchActivity(Activity activity);
    String getServerUrl();
    String getH5Url();
    String getCallbackUrl();
    String getLoginUrl();
    String getPayUrl();

    void startWebPage(Context context, String url, String title);
    void startLogin(Context context, OrderParams params);

    boolean isLoggedIn();

    boolean isTestEnv();

    boolean isOverseas();

    void putExtras(HashMap<String, Object> extras);
}
