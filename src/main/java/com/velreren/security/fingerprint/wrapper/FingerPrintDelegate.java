package com.velreren.security.fingerprint.wrapper;

import android.content.Context;

import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import app.filter2.DfpUrlHelper;
import app.fingerprint2.FingerPrintHolder;
import fingerprint4.FingerPrintSpHolder;

/** Takes the app's config and hands each piece to the part of the SDK that uses it. */
public final class FingerPrintDelegate {
    private static final FingerPrintDelegate INSTANCE = new FingerPrintDelegate();

    private volatile Context context;
    private volatile IFingerPrintInfo deviceInfo;

    public static FingerPrintDelegate getInstance() {
        return INSTANCE;
    }

    public void setFpConfig(Context context, FpConfigure config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (config == null) {
            return;
        }
        deviceInfo = config.deviceInfo;
        if (config.deviceInfo != null && config.deviceInfo.getServerUrl() != null) {
            DfpUrlHelper.serverUrl = config.deviceInfo.getServerUrl();
        }
        if (config.asyncPost != null) {
            FingerPrintHolder.asyncPoster = config.asyncPost;
        }
        if (config.sp != null) {
            FingerPrintSpHolder.provider = config.sp;
        }
        if (config.log != null) {
            FpDebugLog.setLogger(config.log);
        }
    }

    public Context getContext() {
        return context;
    }

    public IFingerPrintInfo getDeviceInfo() {
        return deviceInfo;
    }
}
