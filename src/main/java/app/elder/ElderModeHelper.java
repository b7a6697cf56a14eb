/*
 * Reports whether elder mode is on, reading a stored setting the first time it is asked and
 * keeping the answer in static fields.
 */
package app.elder;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class ElderModeHelper {

    public static boolean loaded = false;
    public static boolean elderMode = false;

    // The setting is read once and then cached.
    public static boolean isElderMode() {
        if (!loaded) {
            // The flag is set before the read, so if the read throws, later calls return false
            // without trying again.
            loaded = true;
            // Only the exact string "1" turns elder mode on; any other stored value leaves it off.
            elderMode = "1".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_SETTING_ELDER_MODE", "", "font"));
        }
        return elderMode;
    }
}
