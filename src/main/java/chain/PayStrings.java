package chain;

import android.app.Activity;

/**
 * A string resource in the page's activity, or "" when the page has none.
 */
public class PayStrings {
    public static String getString(PayPage page, int resId) {
        Activity activity = page == null ? null : page.getActivity();
        return activity == null ? "" : activity.getString(resId);
    }

    public static String get(PayPage page, int resId) {
        return getString(page, resId);
    }
}
