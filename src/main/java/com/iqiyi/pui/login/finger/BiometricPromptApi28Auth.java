/*
 * Shows the system biometric prompt on API 28 and later, and turns its outcomes into AuthCallback
 * calls. The constructor builds the prompt once, with a cancel button. authenticate2 stores the
 * callback and cancellation signal that later events read, then starts the prompt on the
 * activity's main executor. Success, errors and the cancel button each cancel that shared signal.
 * A user-cancel error becomes onCancel, and any other error becomes onError.
 */
package com.iqiyi.pui.login.finger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import com.iqiyi.passportsdk.utils.LogUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;

import app.util7.ExceptionLogger;

public class BiometricPromptApi28Auth implements FingerAuthenticator {

    public Activity activity;
    public BiometricPrompt biometricPrompt;
    public BiometricPromptManager.AuthCallback callback;
    public CancellationSignal cancelSignal;

    public BiometricPromptApi28Auth(Activity activity) {
        this.activity = activity;
        biometricPrompt = new BiometricPrompt.Builder(activity)
                .setTitle("验证指纹")
                .setDescription("请轻触感应器验证指纹")
                .setSubtitle("")
                .setNegativeButton(this.activity.getString(R.string.psdk_phone_my_account_cancel),
                        activity.getMainExecutor(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The callback is stored exactly as authenticate2 received it, so
                                // it may be null.
                                if (callback != null) {
                                    callback.onClickCancel();
                                }
                                // cancelSignal is assigned in authenticate2 before the prompt can
                                // appear. Cancelling it ends the running authentication session.
                                cancelSignal.cancel();
                            }
                        })
                .build();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void authenticate2(CancellationSignal signal, BiometricPromptManager.AuthCallback callback) {
        this.callback = callback;
        this.cancelSignal = signal;
        // A caller may pass null. A fresh signal gives the cancel calls in the button handler and
        // the result callbacks an object to act on.
        if (signal == null) {
            this.cancelSignal = new CancellationSignal();
        }
        try {
            biometricPrompt.authenticate(cancelSignal, this.activity.getMainExecutor(), new BiometricAuthCallback());
        } catch (IllegalArgumentException | IllegalStateException e) {
            ExceptionLogger.log("BiometricPromptApi28---->", e);
            LogUtils2.log("BiometricPromptApi28---->", "authenticate failed : " + e.getMessage());
            // If the prompt cannot start, only the dedicated finger-login screen is closed. Other
            // host activities stay open, and no callback is notified.
            if (activity instanceof PassportFingerLoginActivity) {
                activity.finish();
            }
        }
    }

    public class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            // The session is ended before the outcome is reported, whatever the error code is.
            cancelSignal.cancel();
            // A user-cancel error is reported through onCancel rather than onError.
            if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                if (callback != null) {
                    callback.onCancel();
                }
            } else {
                if (callback != null) {
                    callback.onError(errorCode, String.valueOf(errString));
                }
            }
        }

        /**
         * Help messages only reach super. No AuthCallback method is invoked.
         */
        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            super.onAuthenticationHelp(helpCode, helpString);
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            if (callback != null) {
                callback.onSucceeded();
            }
            cancelSignal.cancel();
        }

        /**
         * A single failed attempt notifies no one; only success or an error ends the flow.
         */
        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
        }
    }
}
