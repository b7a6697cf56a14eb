package phonecheck;

import com.iqiyi.passportsdk.bean.Region;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

import app.api.ActionCallback2;
import app.api.RegionCallback;
import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app.util7.StringUtils2;
import app2.PassportSession;
import passport.parser.RegionListParser;
import com.iqiyi.psdk.base.iface.IPBAPI;

/**
 * The passport's checks on a phone number before the SMS login sends it a code
 * (app/login/sms/SmsLoginFragment): whether it has an account, then whether this device may log
 * in to it.
 */
public class LocalDataManager {

    /** The registration check of app.data.LocalDataManager (the same answers and failure codes). */
    public static void checkPhone(String areaCode, String phone, HttpCallback<Boolean> callback) {
        app.data.LocalDataManager.checkPhoneRegistered(areaCode, phone, callback);
    }

    /**
     * Asks the passport server for the account's security state on this device (account_status).
     * "A00000" succeeds; another code fails with it and the server's message ("P00950": the device
     * has to be verified first); no reply is a network error.
     */
    public static void checkDevice(String areaCode, String phone, final ActionCallback2 callback) {
        HttpRequest<JSONObject> request = PassportSession.createApi(IPBAPI.class)
                .checkAccSecConStatus(areaCode, phone, "", "", StringUtils2.getQyid());
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (callback == null) {
                    return;
                }
                if (response == null) {
                    callback.onNetworkError();
                } else if (app.data.LocalDataManager.CODE_OK.equals(response.optString("code"))) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(response.optString("code"), response.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object err) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    /**
     * Fetches the phone areas that the passport supports for one page type (AreaCodeListActivity's
     * AREA_LOGIN, AREA_FOR_REAL_NAME, AREA_BIND_PHONE, AREA_VERIFY_PHONE) as hot areas, all areas
     * and the local one. The parser keeps the reply as the region cache that the page reads first
     * next time. No reply, or one without "A00000" and data, fails.
     */
    public static void requestRegions(int userType, final RegionCallback callback) {
        HttpRequest<Map<String, List<Region>>> request = PassportSession.createApi(IPBAPI.class).getAreaCode(1, 1, userType);
        request.setParser(new RegionListParser(false));
        request.setCallback(new HttpCallback<Map<String, List<Region>>>() {
            @Override
            public void onSuccess(Map<String, List<Region>> result) {
                if (result == null) {
                    callback.onFailed();
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Object err) {
                callback.onFailed();
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }
}
