/*
 * Runs fingerprint authentication through FingerprintManager behind a BiometricPromptDialog.
 * authenticate2 shows the dialog and stores the signal. The sensor starts in doAuthenticate when
 * the dialog resumes and stops in cancelAuthentication when it pauses, so scanning follows the
 * dialog's visibility. The cancelled flag marks a stop caused by pausing, so the error that
 * follows neither closes the dialog nor reaches the callback. One failed try shows a brief
 * message, while a final error or a success dismisses the dialog and notifies AuthCallback.
 */
package com.iqiyi.pui.login.finger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;

import app.util7.ExceptionLogger;
import app.util7.StringUtils2;

public class FingerprintAuthApi23 implements FingerAuthenticator {

    public FingerprintManager.AuthenticationCallback authCallback = new FingerprintAuthCallback();
    public Activity activity;

    public CancellationSignal cancelSignal;
    public BiometricPromptDialog dialog;
    public FingerprintManager fingerprintManager;
    public boolean cancelled;
    public BiometricPromptManager.AuthCallback callback;

    public FingerprintAuthApi23(Activity activity) {
        this.activity = activity;
        fingerprintManager = getFingerprintManager(activity);
    }

    @Override
    public void authenticate2(CancellationSignal cancelSignal, BiometricPromptManager.AuthCallback callback) {
        this.callback = callback;
        dialog = BiometricPromptDialog.newInstance();
        dialog.setListener(new BiometricPromptDialog.BiometricDialogListener() {
            @Override
            public void onDialogDismiss() {
                // Dismissing the dialog stops a live scan. A null or already-cancelled signal is
                // left alone.
                if (FingerprintAuthApi23.this.cancelSignal != null
                        && !FingerprintAuthApi23.this.cancelSignal.isCanceled()) {
                    FingerprintAuthApi23.this.cancelSignal.cancel();
                }
            }

            @Override
            public void onDialogPause() {
                FingerprintAuthApi23.this.cancelAuthentication();
            }

            @Override
            public void onDialogResume() {
                FingerprintAuthApi23.this.doAuthenticate();
            }

            @Override
            public void onCancel() {
                if (FingerprintAuthApi23.this.callback != null) {
                    FingerprintAuthApi23.this.callback.onCancel();
                }
            }
        });
        // show commits the fragment asynchronously. onDialogResume, and with it doAuthenticate,
        // therefore runs after the assignment below and uses the caller's signal.
        dialog.show(activity.getFragmentManager(), "BiometricPromptApi23");
        this.cancelSignal = cancelSignal;
    }

    public final FingerprintManager getFingerprintManager(Context context) {
        // The manager is looked up once and cached in the field.
        if (fingerprintManager == null) {
            fingerprintManager = context.getSystemService(FingerprintManager.class);
        }
        return fingerprintManager;

    }

    @SuppressLint("MissingPermission")
    public final void doAuthenticate() {
        // The flag is reset so that errors from this new session reach the dialog and the
        // callback.
        cancelled = false;
        // After a pause, cancelAuthentication leaves the signal null, so each resume scans with a
        // fresh, uncancelled signal.
        if (cancelSignal == null) {
            cancelSignal = new CancellationSignal();
        }
        try {
            // The scan runs with no crypto object and flags set to 0.
            getFingerprintManager(activity).authenticate(null, cancelSignal, 0, authCallback, null);
        } catch (IllegalArgumentException | IllegalStateException e) {
            ExceptionLogger.log("BiometricPromptApi23", e);
            if (activity instanceof PassportFingerLoginActivity) {
                activity.finish();
            }
        }
    }

    public final void cancelAuthentication() {
        if (cancelSignal != null) {
            if (!cancelSignal.isCanceled()) {
                // The signal is cancelled, cleared for the next resume, and marked so the
                // resulting error is ignored.
                cancelSignal.cancel();
                cancelSignal = null;
                cancelled = true;
            }
        }
    }

    public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

        public String lastHelpMessage;

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            // Errors that arrive after a pause-cancel are ignored. Any other error shows state 3,
            // which dismisses the dialog, and then reports onError.
            if (!cancelled) {
                // 3: failed
                dialog.updateState(3, activity.getString(R.string.psdk_auth_finger_failed));
                callback.onError(errorCode, String.valueOf(errString));
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // If no help text was kept since the last attempt, the generic retry message is used.
            if (StringUtils2.isEmpty(lastHelpMessage)) {
                lastHelpMessage = activity.getString(R.string.psdk_finger_auth_failed_once_again);
            }
            // 2: failed once
            dialog.updateState(2, lastHelpMessage);
            // The help text is cleared so a later failure without new help falls back to the
            // default message.
            lastHelpMessage = "";
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            super.onAuthenticationHelp(helpCode, helpString);
            lastHelpMessage = "";
            // Only help code 5 keeps its text for the next failure message. Every other code
            // clears it.
            if (helpCode == 5) {
                lastHelpMessage = String.valueOf(helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            // 4: succeed
            dialog.updateState(4, activity.getString(R.string.psdk_finger_auth_success));
            callback.onSucceeded();
        }
    }
}
