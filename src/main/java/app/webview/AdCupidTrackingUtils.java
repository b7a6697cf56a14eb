/*
 * Keeps the latest non-empty fv value in memory and in SharedPreferences, under the keys shown,
 * together with the wall-clock time it was saved. Empty or null input is ignored, so the values
 * saved earlier stay in place.
 */
package app.webview;

import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.log.Logger2;

/**
 * 用于存储并打点AD_CUPID_FV和AD_CUPID_TIMESTAMP值
 */
public final class AdCupidTrackingUtils {

    public static volatile String fv;
    public static long timestamp = 0;

    public static void saveFv(String textfv) {
        if (!TextUtils.isEmpty(textfv)) {
            fv = textfv;
            timestamp = System.currentTimeMillis();
            SharedPreferencesFactory.set(QyContext.getAppContext(), "AD_CUPID_FV", fv);
            SharedPreferencesFactory.set(QyContext.getAppContext(), "AD_CUPID_TIMESTAMP", timestamp);
            Logger2.d("AdCupidTrackingUtils", "fv: ", fv, "   timestamp:", timestamp);
        }
    }
}
