package app.inspect;

import app.api.ActionCallback2;
import app.callback4.HttpCallback;
import app.login4.InspectDetail;
import app.passport2.PassportApi;
import passport.callback.PassportResultCallback;

/**
 * The account-safety inspection of a phone (after its SMS code): the verify center's init
 * request, whose reply (InspectDetail) says how the phone must be verified.
 */
public class InspectApi {

    public static void requestInspectDetail(String phone, String areaCode, HttpCallback<InspectDetail> callback) {
        PassportApi.verifyCenterInit2(phone, areaCode, callback);
    }

    /**
     * The inspection's SMS code, sent by the verify center to the phone that the inspection's
     * token stands for (no number goes with it). A send limit (the verify center's onResult) is a
     * failure here.
     */
    public static void sendSmsCode(String token, final ActionCallback2 callback) {
        PassportApi.verifyCenterSendSmsV22("", "", token, "", new PassportResultCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onResult(String code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }
}
