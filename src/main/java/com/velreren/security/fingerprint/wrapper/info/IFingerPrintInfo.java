package com.velreren.security.fingerprint.wrapper.info;

import android.content.Context;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;

/** What the app tells the fingerprint SDK about the device and the user. */
public interface IFingerPrintInfo {
    String getIqid(Context context);

    String getOaid(Context context);

    String getUserId();

    DfpServerUrlEnum getServerUrl();

    String getDeviceId(Context context);

    String getAuthCookie();
}
