/*
 * Sends two passport requests through PassportSession's verify API and reports the outcome to
 * callbacks. requestToken asks for a one-time key and calls onGetToken only when the code is
 * A00000 and opt_key is not empty; otherwise it calls onFail. optLogin saves the login type and
 * exchanges an auth value for a login. On A00000 it continues in
 * LoginManager.fetchUserInfoWithMode with the returned qencry cookie. The two convenience methods
 * below it fix the auto-login flag to false and set the login type.
 */
package passport.auth;

import android.text.TextUtils;

import com.iqiyi.passportsdk.zalvofen.api.HttpAuthApi;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

import app.api.ActionCallback2;
import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app.util7.LogUtil2;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.StringUtils2;
import app2.PassportSession;
import app2.VipUtil;
import activity.LoginManager;
import login.callback.TokenCallback;
import passport.parser.LoginResponseParser;

public class AuthRequest {

    public static void requestToken(int noNetStatus, final TokenCallback callback) {
        // Stays an empty string, not null, for users who are not logged in.
        String qencry = "";
        if (PassportSession.isLoggedIn()) {
            qencry = VipUtil.getQencryCookie();
        }
        HttpRequest<JSONObject> eNetRequest = PassportSession.getService(HttpAuthApi.class).generate_opt(qencry, noNetStatus);
        eNetRequest.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil2.log("HttpAuthRequest: ", "generate_opt result is : " + jsonObject);
                String code = jsonObject.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        String optKey = data.optString("opt_key");
                        data.optString("expire");
                        if (!TextUtils.isEmpty(optKey)) {
                            callback.onGetToken(optKey);
                            return;
                        }
                    }
                }
                // Reached on a non-A00000 code, missing data, or an empty key, so each response
                // leads to exactly one callback call.
                callback.onFail();
            }

            @Override
            public void onFailed(Object o) {
                callback.onFail();
            }
        });
        PassportSession.getVerifyApi().sendRequest(eNetRequest);
    }

    /**
     * Sends 0 as the no-network status.
     */
    public static void requestTokenDefault(final TokenCallback callback) {
        requestToken(0, callback);
    }

    public static void optLogin(final boolean isAutoLogin, final String auth, String loginType, final ActionCallback2 callback) {
        LoginPreference.saveLoginType(loginType);
        String u内容 = StringUtils2.getAppVersion(PassportSession.getAppContext());
        // Falls back to an empty string so the request never carries a null version.
        if(StringUtils2.isEmpty(u内容)){
            u内容 = "";
        }

        HttpRequest<UserInfo.LoginResponse> requestOptLogin = PassportSession
                .getService(HttpAuthApi.class)
                .opt_login(auth,"userinfo", u内容,"1");

        // The parser turns the raw response into a LoginResponse before onSuccess runs.
        requestOptLogin.setParser(new LoginResponseParser(3))
                .setCallback(new HttpCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse loginResponse) {
                        if (loginResponse != null) {
                            // Reported for every non-null response, whether it succeeded or not.
                            LoginErrorReporter.getInstance().report(loginResponse.code,loginResponse.msg,"opt_login.action");

                            if ("A00000".equals(loginResponse.code)) {
                                LoginManager.getInstance().fetchUserInfoWithMode(isAutoLogin, loginResponse.cookie_qencry, false, "", callback);
                            } else {
                                // callback is optional here, and each failure path checks it for
                                // null before use.
                                if (callback != null) {
                                    callback.onFailed(loginResponse.code,  loginResponse.msg);
                                }
                            }
                        } else {
                            if (callback != null) {
                                // A response that parses to null is reported as onFailed(null,
                                // null), while a transport failure goes to onNetworkError instead.
                                callback.onFailed(null,  null);
                            }
                        }
                    }


                    @Override
                    public void onFailed(Object error) {
                        LogUtil2.log( "HttpAuthRequest: ", "optLogin onFailed");
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });

        PassportSession.getVerifyApi().sendRequest(requestOptLogin);
    }

    public static void optLoginWithAuth(final String auth, String loginType, final ActionCallback2 callback){
        optLogin(false, auth, loginType, callback);
    }
    /**
     * Sends login_last_by_auth as the login type, without auto-login.
     */
    public static void optLoginLastByAuth(final String auth, final ActionCallback2 callback){
        optLoginWithAuth(auth, "login_last_by_auth", callback);
    }

}
