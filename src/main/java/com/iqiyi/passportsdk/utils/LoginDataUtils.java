package com.iqiyi.passportsdk.utils;

import org.json.JSONObject;

import activity.PassportSession;

/**
 * The login data that comes with code P02040 (the account must be verified on this device before
 * the login goes on). The session is the account the user typed (its phone number) and its area
 * code: the number is kept so that the verify pages can match the masked phone they show to it,
 * and the area code of the answer (else the one typed, else "86") becomes the saved one.
 */
public final class LoginDataUtils {
    private LoginDataUtils() {
    }

    public static void handleData(JSONObject data, String sessionId, String sessionKey) {
        if (!isEmpty(sessionId)) {
            PassportSession.getInstance().setAuthKey(sessionId);
        }
        PhoneRegionHelper.applyRegion(data, sessionKey, "86");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
