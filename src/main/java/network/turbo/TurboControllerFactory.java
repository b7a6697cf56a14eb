package network.turbo;

import android.content.Context;

/**
 * Picks the controller for a connect type: 1 the cellular link, 2 a second Wi-Fi link (the types
 * that RecommendInfo carries), 3 cellular first then dual Wi-Fi, 4 dual Wi-Fi first then cellular.
 * Any other type gets the cellular link.
 */
public class TurboControllerFactory {

    public static final int TYPE_CELLULAR = 1;
    public static final int TYPE_DUAL_WIFI = 2;
    public static final int TYPE_CELLULAR_MIX = 3;
    public static final int TYPE_DUAL_WIFI_MIX = 4;

    public static TurboController create(Context context, int type) {
        switch (type) {
            case TYPE_DUAL_WIFI:
                return new DualWifiController(context);
            case TYPE_CELLULAR_MIX:
                return new CellularMixController(context);
            case TYPE_DUAL_WIFI_MIX:
                return new DualWifiMixController(context);
            default:
                return new CellularController(context);
        }
    }
}
