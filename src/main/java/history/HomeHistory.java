/*
 * Keeps the last visited home page name in memory and persists it to preferences under
 * "home_history_page". Saving does nothing when the context or page is null, and loading returns
 * "" for a null context or passes the stored value through nullToEmpty.
 */
package history;

import android.content.Context;

import device.util.PreferenceStore;

import com.iqiyi.ishow.utils.StringUtils;

public class HomeHistory {
    /**
     * Only written by setHomeHistoryPage; saveHomeHistory persists whatever value it holds at that
     * moment.
     */
    public static String homeHistoryPage;

    public static void saveHomeHistory(Context context) {
        if (context == null || homeHistoryPage == null) {
            return;
        }
        PreferenceStore.getInstance(context).putString("home_history_page", homeHistoryPage);
    }

    public static String loadHomeHistory(Context context) {
        if (context == null) {
            return "";
        }
        return StringUtils.nullToEmpty(PreferenceStore.getInstance(context).getString("home_history_page"));

    }

    public static void setHomeHistoryPage(String homeHistoryPage) {
        HomeHistory.homeHistoryPage = homeHistoryPage;
    }
}
