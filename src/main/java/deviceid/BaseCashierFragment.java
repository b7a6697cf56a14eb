package deviceid;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The device's ROM name, which picks the vendor's advertising-id service (oaid/OaidFetcher), and
 * the store of the ids those services give.
 */
public final class BaseCashierFragment {

    public static final String PREFS = "device_ids";

    private BaseCashierFragment() {
    }

    /** The maker of the device in upper case ("HUAWEI", "OPPO", "VIVO", "XIAOMI", ...), "" when unknown. */
    public static String getRomName() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ROOT);
    }

    /** Keeps an id that a vendor's service gave, under "<rom>_<kind>". */
    public static void saveId(Context context, String rom, String kind, String id) {
        if (context == null || id == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(rom + "_" + kind, id).apply();
    }
}
