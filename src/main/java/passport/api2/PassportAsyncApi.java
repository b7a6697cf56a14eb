/*
 * Declares a narrower account contract, mostly methods that take a Callback for their result, plus
 * a few boolean state checks. Most signatures match PassportApi methods exactly, so one
 * implementing class can satisfy both interfaces.
 */
package passport.api2;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public interface PassportAsyncApi {
    /**
     * Its signature is identical to PassportApi.loginAsync.
     */
    void loginAsync(Bundle bundle, Callback<PassportExBean> callback);
    boolean isInitialized();
    void verifyAsync(String code, Callback<Void> callback);
    boolean isCancelled();
    void fetchUserAsync(Callback<String> callback);
    void bindAsync(String phone, Callback<Void> callback);
    void fetchNameAsync(String name, Callback<String> callback);
    /**
     * A JSONObject result through a callback; PassportApi declares no method with this name.
     */
    void fetchJsonAsync(Callback<JSONObject> callback);
    boolean isDebugMode();
    boolean isSessionValid();
    void fetchStringAsync(Callback<String> callback);
    boolean isTokenValid();
    void fetchStatusAsync(Callback<String> callback);
    void refreshAsync(Bundle bundle, Callback<PassportExBean> callback);
    void fetchKeyAsync(String key, Callback<PassportExBean> callback);
    /**
     * The parameter list is identical to submitLoginAsync, so the two methods can be told apart
     * only by name.
     */
    void requestLoginAsync(String appId, String token, String account, String type, String sign, String extra, Callback<String> callback);
    void fetchListAsync(Callback<String> callback);
    void fetchTypeAsync(String type, Callback<String> callback);
    void fetchCodeAsync(int code, Callback<String> callback);
    void submitLoginAsync(String appId, String token, String account, String type, String sign, String extra, Callback<String> callback);
    void fetchDeviceAsync(Callback<String> callback);
    void requestPermissionAsync(Context context, int type, Callback<String> callback);
    void sendCodeAsync(String phone, Callback<Void> callback);
    boolean isVisible();
    void fetchVersionAsync(Callback<String> callback);
    /**
     * Delivers a boxed Integer, so a null result throws NullPointerException if the caller unboxes
     * it.
     */
    void fetchSessionAsync(Callback<Integer> callback);
    void submitBeanAsync(PassportExBean bean, Callback<String> callback);
    void fetchCountryAsync(Callback<String> callback);
    void fetchConfigAsync(Callback<String> callback);
    void fetchTokenAsync(String token, Callback<String> callback);
    /**
     * Takes no callback, so the caller gets no result or completion value from this call.
     */
    void resetAsync();
    /**
     * Returns a boolean directly, with no callback, matching PassportApi.isBoundAsync.
     */
    boolean isBoundAsync(String value);
    void updateBeanAsync(PassportExBean bean, Callback<Void> callback);
}
