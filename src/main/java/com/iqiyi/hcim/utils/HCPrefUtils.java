package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The IM SDK's stored values: the signed-in uid, the server hosts and a custom domain (JSON). */
public final class HCPrefUtils {
    private static final String PREFS = "hcsdk_prefs";

    private HCPrefUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getUid(Context context) {
        return context == null ? null : prefs(context).getString("uid", null);
    }

    public static String getDomain(Context context) {
        return context == null ? null : prefs(context).getString("domain", null);
    }

    /** The stored host of each server kind (a JSON object of names to hosts); empty when none. */
    public static Map<String, String> getHost(Context context) {
        Map<String, String> hosts = new HashMap<>();
        String json = context == null ? null : prefs(context).getString("host", null);
        if (TextUtils.isEmpty(json)) {
            return hosts;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                hosts.put(key, obj.optString(key));
            }
        } catch (JSONException e) {
            L.w(e);
        }
        return hosts;
    }
}
