package com.iqiyi.passportsdk.utils;

import android.text.TextUtils;

import org.json.JSONObject;

import app.util7.LoginPreference;

/** The phone area code that a login answer names, kept as the one the login pages start with. */
public final class PhoneRegionHelper {
    private PhoneRegionHelper() {
    }

    /**
     * Saves the answer's "area_code"; without one the given region, and without that the default.
     * Returns the code saved.
     */
    public static String applyRegion(JSONObject data, String region, String defaultRegion) {
        String areaCode = data == null ? "" : data.optString("area_code", "");
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = TextUtils.isEmpty(region) ? defaultRegion : region;
        }
        LoginPreference.saveAreaCode(areaCode);
        return areaCode;
    }
}
