/*
 * Bridges fingerprint-pay requests to the passport module obtained from ModuleManager and turns
 * each module outcome into a call on a player listener. The two asynchronous methods log every
 * outcome, then post the listener call through ThreadUtils.runOnUiThread, so listeners run on the
 * UI thread whichever thread the module answers on. The third method reads a flag synchronously
 * and calls its listener on the caller's own thread.
 */
package passport.fingerprint;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

import app.log.LogFacade;
import app.player.PlayerListener;
import app.player.ProgressListener;
import app.player.StateListener;
import passport.api2.PassportApi;
import util.ThreadUtils;

/**
 * Fingerprint pay calls into the passport module; results are delivered on the UI thread.
 */
public class FingerprintPayUtils {

    public static void getFingerprintSignChallenge(String s, final PlayerListener listener) {
        PassportApi passport = ModuleManager.getModule("passport", PassportApi.class);

        LogFacade.log("FingerprintPayPassportUtils", "getFingerprintSignChallenge:" + s);

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFail(Object obj) {
                super.onFail(obj);
                // The null check lets a null failure object log as an empty string instead of
                // throwing.
                LogFacade.log("FingerprintPayPassportUtils", "onFail:" + (obj == null ? "" : obj.toString()));
                // Only a failure whose text is exactly "cancel" reaches onPrepared; a null object
                // or any other failure ends in onStop.
                if (obj != null && obj.toString().equals("cancel")) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPrepared();
                        }
                    });
                } else {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStop();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String s) {
                LogFacade.log("FingerprintPayPassportUtils", "onSuccess:" + s);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(s);
                    }
                });
            }
        };

        passport.fetchPermission(s, callback);
    }

    public static void queryFingerprintState(final ProgressListener listener) {
        // The outcome is reduced to a flag for the listener, 0 on failure and 1 on success; the
        // cookie string itself is only logged.
        ModuleManager.getModule("passport", PassportApi.class).fetchCookie(new Callback<String>() {
            @Override
            public void onFail(Object obj) {
                super.onFail(obj);
                LogFacade.log("FingerprintPayPassportUtils", "onFail:" + (obj == null ? "" : obj.toString()));
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(0);
                    }
                });
            }

            @Override
            public void onSuccess(final String str) {
                LogFacade.log("FingerprintPayPassportUtils", "onSuccess:" + str);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(1);
                    }
                });
            }
        });
    }

    public static void deliverUserId(StateListener listener) {
        PassportApi passport = ModuleManager.getModule("passport", PassportApi.class);

        // Unlike the methods above, nothing is posted to the UI thread here; the listener gets the
        // auto-renew flag and a fixed 1 on the calling thread.
        listener.onStateChanged(passport.isAutoRenew(), 1);
    }

}
