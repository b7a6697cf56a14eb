/*
 * Reads a device fingerprint through FingerPrintManager and returns an empty string until privacy
 * consent is given; init and prefetch trigger the same read.
 */
package com.iqiyi.melmetor.model;

import com.iqiyi.melmetor.LiveApplication2;
import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.action.Callback;

import org.velreren.context.QyContext;

public class QXFingerPrintBean {
    public static String getDfp(){
        if (!LiveApplication2.privacyAccepted) return "";
        // The one-element array lets the anonymous callback write a value back, because captured
        // locals must be effectively final.
        final String[] deviceFingerPrint = new String[1];
        FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(QyContext.getAppContext(), new Callback<String>() {

            @Override
            public void onFailed(String s) {
                deviceFingerPrint[0] = "";
            }

            @Override
            public void onSuccess(String s) {
                deviceFingerPrint[0] = s;
            }
        });
        // Only a callback that ran before this line is seen; if it fires later, this call gets
        // null and returns an empty string.
        return deviceFingerPrint[0] == null ? "" : deviceFingerPrint[0];
    }

    /** Starts the fingerprint's first fetch, so that later reads find it cached. */
    public static void init() {
        getDfp();
    }

    public static void prefetch() {
        getDfp();
    }
}
