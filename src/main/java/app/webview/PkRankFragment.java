package app.webview;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The web container's time records, kept in preferences: when each single-page offline package
 * was downloaded, and when the ad download reminder and the app-store popup were last shown.
 * Intervals are in seconds.
 */
public class PkRankFragment {

    public static final String DOWNLOAD_TIME_SP = "webview_offline_download_time_sp";
    public static final String AD_TIME_SP = "webview_ad_download_time_sp";
    public static final String KEY_INSTALL_HINT = "install_hint_time";
    public static final String KEY_STORE_POPUP = "store_popup_time";

    public static void saveDownloadTime(Context context, String md5Key) {
        SharedPreferencesFactory.set(context, md5Key, System.currentTimeMillis(), DOWNLOAD_TIME_SP);
    }

    public static void recordInstallHint(Context context) {
        SharedPreferencesFactory.set(context, KEY_INSTALL_HINT, System.currentTimeMillis(), AD_TIME_SP);
    }

    /** True while less than the interval has passed since the last reminder. */
    public static boolean isInReminderInterval(Context context, int intervalSeconds) {
        long last = SharedPreferencesFactory.get(context, KEY_INSTALL_HINT, 0L, AD_TIME_SP);
        return System.currentTimeMillis() - last < intervalSeconds * 1000L;
    }

    /** True once the interval has passed since the last popup (or none was shown). */
    public static boolean canShowStorePopup(Context context, long intervalSeconds) {
        long last = SharedPreferencesFactory.get(context, KEY_STORE_POPUP, 0L, AD_TIME_SP);
        return System.currentTimeMillis() - last >= intervalSeconds * 1000L;
    }

    public static void recordStorePopup(Context context) {
        SharedPreferencesFactory.set(context, KEY_STORE_POPUP, System.currentTimeMillis(), AD_TIME_SP);
    }
}
