package app.data;

import org.json.JSONObject;

import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app2.PassportSession;
import com.iqiyi.psdk.base.iface.IPBAPI;

/**
 * The passport's checks on a phone number before a code is sent to it (SmsPhoneBaseFragment).
 */
public class LocalDataManager {

    public static final String CODE_OK = "A00000";

    /**
     * Asks the passport server whether the number has an account (check_account with is_reg_confirm
     * set). A reply with code "A00000" succeeds with its data read as the answer (true where it holds
     * none); "P00159" (the account needs an inspection) and "P02040" (a verification first) fail with
     * that code, any other reply with its message (its code where it has none); no reply fails with
     * null.
     */
    public static void checkPhoneRegistered(String areaCode, String phone, final HttpCallback<Boolean> callback) {
        HttpRequest<JSONObject> request = PassportSession.createApi(IPBAPI.class).checkAccount(areaCode, phone, "1", 0);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (callback == null) {
                    return;
                }
                if (response == null) {
                    callback.onFailed(null);
                } else if (CODE_OK.equals(response.optString("code"))) {
                    callback.onSuccess(response.optBoolean("data", true));
                } else {
                    String code = response.optString("code");
                    String msg = response.optString("msg");
                    boolean nextStep = "P00159".equals(code) || "P02040".equals(code);
                    callback.onFailed(nextStep || msg.isEmpty() ? code : msg);
                }
            }

            @Override
            public void onFailed(Object err) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }
}
