/*
 * Passport account helpers. replacePhone sends a phone replacement request and maps the response
 * code to callback methods, updating either the saved user's phone or the stored verify token. The
 * two device checks combine a VIP helper flag with the holder's device status. setMainDevice sends
 * a request whose result goes to an ActionResultCallback. Both requests go out through the
 * session's verify API.
 */
package passport.mdevice;

import android.text.TextUtils;

import com.iqiyi.passportsdk.mdevice.IMdeviceApi;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.IPassportExtraApi;

import app.api.ActionCallback2;
import app.api.ExtendedActionCallback;
import app.api.PassportApi;
import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app.passport2.VipInfoHelper;
import com.iqiyi.melmetor.model.QXFingerPrintBean;
import app2.PassportSession;
import app2.VipUtil;
import login.LoginApi;
import login.LoginManager;

public class MdeviceUtils {
    public static String replacePhone(boolean isLocal, String area, String code, final String phone, final ExtendedActionCallback callback) {
        String tokenFlag;
        String token = PassportApi.getInstance().getVerifyToken();
        // A stored token is only sent when not local; otherwise the flag asks for a new one
        if (!isLocal && !TextUtils.isEmpty(token)) {
            // For example, isLocal false with a stored token sends that token with an empty flag;
            // isLocal true, or no stored token, sends an empty token with flag "1".
            tokenFlag = "";
        } else {
            tokenFlag = "1";
            token = "";
        }
        // The arguments are the cookie, area, code, phone, a fixed "1", the token, the flag and
        // the device fingerprint.
        HttpRequest<JSONObject> replacePhone = PassportSession.getService(IPassportExtraApi.class).replacePhone(VipUtil.getQencryCookie(), area, code, phone, "1", token, tokenFlag, QXFingerPrintBean.getDfp());
        replacePhone.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                // Any transport failure reports only onNetworkError, with no code or message.
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                // On code A00000 a copy of the current user gets the new phone and is saved, so
                // the session holds it before onSuccess runs.
                if ("A00000".equals(response.optString("code"))) {
                    UserInfo info = PassportSession.copyCurrentUser();
                    info.getLoginResponse().phone = phone;
                    PassportSession.saveUserInfo(info);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("P00913".equals(response.opt("code"))) {
                    // On P00913 the returned token, if any, is stored so the next replacePhone
                    // call sends it. The token is stored even with no callback, but the endpoint
                    // path is recorded only when there is a callback.
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        String newToken = data.optString("token");
                        PassportApi.getInstance().setVerifyToken(newToken);
                    }
                    if (callback != null) {
                        LoginManager.getInstance().setUserSecret("/apis/phone/replace_phone.action");
                        callback.onFinish();
                    }
                } else if (callback != null) {
                    // Any other code passes code and msg to onFailed; optString turns missing
                    // fields into empty strings.
                    callback.onFailed(response.optString("code"), response.optString("msg"));
                }
            }
        });
        PassportSession.getVerifyApi().sendRequest(replacePhone);
        // The URL is returned right after the request is sent; the response arrives later through
        // the callback.
        return replacePhone.getUrl();
    }

    public static boolean isSecondaryDeviceEnabled() {
        // With no device info stored, the device counts as disabled whatever the flag says.
        if (MdeviceInfoHolder.getInstance().getMdeviceInfo() == null) {
            return false;
        }
        // True only when the SMS flag is on and the device status equals 1.
        return VipInfoHelper.isSmsEnabled() && MdeviceInfoHolder.getInstance().getMdeviceInfo().getDeviceStatus() == 1;
    }

    public static boolean isTertiaryDeviceEnabled() {
        if (MdeviceInfoHolder.getInstance().getMdeviceInfo() == null) {
            return false;
        }
        return VipInfoHelper.isWechatEnabled() && MdeviceInfoHolder.getInstance().getMdeviceInfo().getDeviceStatus() == 1;
    }

    public static void setMainDevice(String deviceType, final ActionCallback2 callback) {
        // The numeric argument is 25 when the platform flag is "1" and 24 otherwise.
        final HttpRequest<JSONObject> request = PassportSession.getService(IMdeviceApi.class).setOrChangeMainDevice(PassportApi.getInstance().getAuthCookie(), deviceType, LoginApi.getInstance().getCurrentUid(), VipUtil.getQencryCookie(), "1".equals(PassportApi.getInstance().getPlatformFlag()) ? 25 : 24, "1");
        request.setRetryInterval(5000);
        request.setRetryCount(0);
        request.setCallback(new PassportApi.ActionResultCallback(callback));
        PassportSession.getVerifyApi().sendRequest(request);
    }
}
