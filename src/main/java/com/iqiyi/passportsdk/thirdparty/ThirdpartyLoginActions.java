/*
 * Lists the ways to start a third-party login: one call with ready credentials, and one starter
 * for each provider's own sign-in flow.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.app.Activity;
import android.content.Context;

public interface ThirdpartyLoginActions {
    void thirdpartyLogin(int loginTypeByUser, String accessToken, String uid, String access_expire, String pea);
    void mobileAuthorize(Context context);
    void doQQSdkLogin(Context context);
    void doWeixinLogin(Activity context);
    void doSinaWeiboSdkLogin(Context context);
}
