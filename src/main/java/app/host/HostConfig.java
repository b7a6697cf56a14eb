package app.host;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import order.OrderParams;

public interface HostConfig {

    String getClientType();
    String getPlatformTag();
    String getAppVersion();
    String getDfp();
    String getQiyiId();
    String getUserId();
    String getAuthCookie();
    String getQencryCookie();
    String getUserName();
    String getUid();
    String getPhone();
    boolean isDebug();
    boolean checkContext(Context context);
    void toLoginPage(Activity activity);
    String getAgentType();
    String getExtraInfo();
    String getPartner();

    void openWeb(Context context, OrderParams orderParams);
    void toAccountPage(Context context, String str, String str2);

    boolean isLogin();

    boolean useSandbox();

    boolean isOverseas();

    void onPingback(HashMap<String, Object> map);
}
