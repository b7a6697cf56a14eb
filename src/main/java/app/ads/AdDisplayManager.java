/*
 * Records which ad ids have been shown as one comma-joined string under a single preference key,
 * read and rewritten whole on every call, and also forwards a gift-ad load to ShowRequests and
 * three fixed event ids to NotificationCenter observers.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import device.util.PreferenceStore;

public enum AdDisplayManager {
    INSTANCE;

    /**
     * Matches whole comma-separated entries only: with "a1,b2" stored, "b2" is found and "b" is
     * not; nothing stored gives false.
     */
    public boolean hasDisplayedAd(Context context, String str) {
        String displayStatus = getDisplayStatus(context);
        if (TextUtils.isEmpty(displayStatus)) {
            return false;
        }
        for (String ac : displayStatus.split(",")) {
            if (!TextUtils.isEmpty(ac) && ac.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends without a duplicate check, so repeating an id stores it twice; the first id is saved
     * with no leading comma.
     */
    public void addDisplayedAd(Context context, String str) {
        String displayStatus = getDisplayStatus(context);
        if (!TextUtils.isEmpty(displayStatus)) {
            str = displayStatus + "," + str;
        }
        saveDisplayStatus(context, str);
    }

    public String getDisplayStatus(Context context) {
        return PreferenceStore.getInstance(context).getString("AD_DISPLAY_STATUE");
    }

    public void saveDisplayStatus(Context context, String str) {
        PreferenceStore.getInstance(context).putString("AD_DISPLAY_STATUE", str);
    }

    public void resetAdState() {
        ShowRequests.loadGiftAdvertisement();
    }

    public void sendEvent1985() {
        NotificationCenter.getInstance().notifyObservers(1985);
    }

    public void sendEvent2270() {
        NotificationCenter.getInstance().notifyObservers(2270);
    }

    public void sendEvent2280() {
        NotificationCenter.getInstance().notifyObservers(2280);
    }
}
