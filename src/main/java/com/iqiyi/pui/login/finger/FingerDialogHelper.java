/*
 * Runs a fingerprint check and, on success, hands key material to the caller's
 * FingerDialogCallback. attemptCount chooses the mode. Zero returns the keystore public key and
 * certificate, while any other value signs the passport encrypted id and saves the signature. A
 * user cancel maps to onCancel and an authenticator error maps to onFailed. Below API 23, show
 * does nothing and no callback fires. create sets the count and the callback, and it should be
 * called before show.
 */
package com.iqiyi.pui.login.finger;

import android.app.Activity;
import android.os.Build;

import com.iqiyi.passportsdk.utils.LogUtils2;

import app.api.PassportApi;

import app.util7.StringUtils2;

import keystore.FingerKeyUtils;

/**
 * 指纹采集dialog
 */

public class FingerDialogHelper {

    public FingerDialogCallback callback;

    public int attemptCount;

    public static FingerDialogHelper create(int attemptCount, FingerDialogCallback callback) {
        FingerDialogHelper helper = new FingerDialogHelper();
        helper.setAttemptCount(attemptCount);
        helper.setCallback(callback);
        return helper;
    }

    public void show(Activity activity) {
        LogUtils2.log("PsdkIqiyiFingerDialog-->","show");
        // Below API 23 the manager would have no authenticator, so the method returns before
        // creating one.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        BiometricPromptManager.create(activity).authenticate(new BiometricPromptManager.AuthCallback() {
            @Override
            public void onSucceeded() {
                LogUtils2.log("PsdkIqiyiFingerDialog-->","onSucceeded");

                // In mode zero, both the public key and the certificate must be non-empty,
                // otherwise the result is onFailed.
                if (attemptCount == 0) {
                    String base64PublicKey = FingerKeyUtils.getBase64PublicKey();
                    String base64Cert = FingerKeyUtils.getBase64Cert();
                    if (StringUtils2.isEmpty(base64PublicKey) || StringUtils2.isEmpty(base64Cert)) {
                        LogUtils2.log("PsdkIqiyiFingerDialog-->","callbackForFailed, base64PublicKey is : " + base64PublicKey + " base64Cert is : " + base64Cert);
                        callFailed(callback);
                    } else {
                        LogUtils2.log("PsdkIqiyiFingerDialog-->","callbackForSuccess");
                        callSuccess(callback, base64PublicKey, base64Cert);
                    }
                } else {
                    try {
                        String encryptedId = PassportApi.getInstance().getEncryptedId();
                        if (!StringUtils2.isEmpty(encryptedId)) {
                            String response = FingerKeyUtils.sign(encryptedId);
                            // An empty signature is reported through onClickCancel, not onFailed.
                            if (StringUtils2.isEmpty(response)) {
                                LogUtils2.log("PsdkIqiyiFingerDialog-->", "response is null");
                                callClickCancel(callback);
                            } else {
                                // The signature is saved before success is reported. It is then
                                // passed in the publicKey slot, with a null certificate.
                                PassportApi.getInstance().saveFingerResponse(response);
                                callSuccess(callback, response, null);
                            }

                            // This return skips the default failure below once a non-empty id has
                            // been handled.
                            return;
                        }
                    } catch (Exception e) {
                        LogUtils2.log("PsdkIqiyiFingerDialog-->",e.getMessage());
                    }
                    // This line is reached when the encrypted id is empty or when fetching or
                    // signing it threw an exception.
                    LogUtils2.log("PsdkIqiyiFingerDialog-->","callbackForFailed default");
                    callFailed(callback);
                }
            }

            @Override
            public void onClickCancel() {
                LogUtils2.log("PsdkIqiyiFingerDialog-->", "onClickCancel");
                callCancel(callback);
            }

            @Override
            public void onCancel() {
                LogUtils2.log("PsdkIqiyiFingerDialog-->", "onCancel");
                callCancel(callback);
            }

            @Override
            public void onError(int errorCode, String reason) {
                LogUtils2.log("PsdkIqiyiFingerDialog-->", "onError ： reason : " + reason);
                callFailed(callback);
            }
        });
    }

    /**
     * These helpers ignore a null callback, so the outcome is simply dropped.
     */
    public final void callCancel(FingerDialogCallback callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public final void callFailed(FingerDialogCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }

    public final void callClickCancel(FingerDialogCallback callback) {
        if (callback != null) {
            callback.onClickCancel();
        }
    }
    public final void callSuccess(FingerDialogCallback callback, String publicKey, String certificate) {
        if (callback != null) {
            callback.onSuccess(publicKey, certificate);
        }
    }

    public final void setCallback(FingerDialogCallback callback) {
        this.callback = callback;
    }

    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    public interface FingerDialogCallback {

        /**
         * 认证成功
         */
        void onSuccess(String publicKey, String certificate);

        /**
         * 返回结果为空
         */
        void onClickCancel();

        /**
         * 取消
         */
        void onCancel();

        /**
         * 认证失败
         */
        void onFailed();
    }
}
