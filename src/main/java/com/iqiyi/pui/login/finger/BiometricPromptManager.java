/*
 * Picks a FingerAuthenticator once, at construction, from the OS level, and forwards authenticate
 * calls to it. The system biometric prompt is used on API 28 and later when the SDK also meets a
 * configured minimum. Otherwise, devices on API 23 and later use the FingerprintManager path with
 * its own dialog.
 */
package com.iqiyi.pui.login.finger;

import android.app.Activity;
import android.os.Build;
import android.os.CancellationSignal;

import com.iqiyi.passportsdk.utils.LogUtils2;

import app.util7.AccountSettings;

/**
 * 指纹验证（兼容）
 * Api 28 BiometricPrompt + FingerPrintManager
 * Api 23-27 FingerPrintManager
 * Api 23 以下不处理
 * <p>
 * 使用示例
 * BiometricPromptManager.create(activity).authenticate(callback);
 */

public class BiometricPromptManager {

    public FingerAuthenticator authenticator;

    public BiometricPromptManager(Activity activity) {
        if (isApi28Plus() && isPlatformSupported()) {
            LogUtils2.log("BiometricPromptManager-->","show BiometricPromptApi28");
            authenticator = new BiometricPromptApi28Auth(activity);
        } else if (isApi23Plus()) {
            LogUtils2.log("BiometricPromptManager-->","show BiometricPromptApi23");
            authenticator = new FingerprintAuthApi23(activity);
        }
    }

    public final boolean isPlatformSupported() {
        // With this configured limit, devices on API 28 or later that fall below it use the API 23
        // dialog path instead.
        int apiLimit = AccountSettings.getMinBiometricPromptSdk();
        return Build.VERSION.SDK_INT >= apiLimit;
    }

    public static BiometricPromptManager create(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    public void authenticate(CancellationSignal cancellationSignal, AuthCallback callback) {
        authenticator.authenticate2(cancellationSignal, callback);
    }

    public void authenticate(AuthCallback callback) {
        // Each call gets its own new signal.
        authenticate(new CancellationSignal(), callback);
    }

    public final boolean isApi23Plus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public final boolean isApi28Plus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public interface AuthCallback {

        void onSucceeded();

        void onClickCancel();

        void onCancel();

        void onError(int errorCode, String reason);
    }
}
