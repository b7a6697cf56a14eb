package paycore;

import android.app.Activity;

import api.PaymentApi;
import app.player.PlayerListener;
import app.player.ProgressListener;
import fingerprint.FingerprintCheckCallback;
import fingerprint.FingerprintPayCallback;
import network.HttpResponseListener;
import passport.fingerprint.FingerprintPayUtils;
import paymentui.ApiResponse;

/**
 * Pays a bank card order by fingerprint: the passport module says whether the user's fingerprint
 * pay is on and signs the order's challenge, and the sign pays the order with the card. A
 * cancelled fingerprint asks the user, any other failure falls back to the password.
 */
public class FingerprintPayController {
    public Activity activity;
    /** Sent with the payment: 1 once the user switched to fingerprint from the password page. */
    public int payType;

    public FingerprintPayController(Activity activity) {
        this.activity = activity;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /** With fingerprint pay open (1), asks the passport module whether it still is. */
    public void checkFingerprint(final int fingerprintStatus, final FingerprintCheckCallback callback) {
        if (fingerprintStatus != 1) {
            callback.onResult(0, fingerprintStatus);
            return;
        }
        FingerprintPayUtils.queryFingerprintState(new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                callback.onResult(progress == 1 ? 1 : 0, fingerprintStatus);
            }
        });
    }

    /** Pays the order with the card by the fingerprint's sign of the order. */
    public void startPay(final int pwdStatus, final String cardId, final String orderCode, final FingerprintPayCallback callback) {
        FingerprintPayUtils.getFingerprintSignChallenge(orderCode, new PlayerListener() {
            @Override
            public void onPrepared() {
                callback.onCancel();
            }

            @Override
            public void onStop() {
                callback.onFallback();
            }

            @Override
            public void onError(String sign) {
                PaymentApi.payByCard(orderCode, cardId, "", sign, String.valueOf(payType), "", "", "")
                        .enqueue(new HttpResponseListener<ApiResponse<com.google.gson.JsonObject>>() {
                            @Override
                            public void onResponse(ApiResponse<com.google.gson.JsonObject> response) {
                                callback.onPayResult(response != null && "A00000".equals(response.code) ? 1 : 0, pwdStatus);
                            }

                            @Override
                            public void onError(Exception e) {
                                callback.onPayResult(0, pwdStatus);
                            }
                        });
            }
        });
    }
}
