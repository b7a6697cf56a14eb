package app.oaid;

import android.content.Context;

import app.device3.OaidHelper;

/**
 * The device's OAID for the device id module: the value OaidHelper keeps ("" when unlicensed).
 */
public class OaidProvider {

    public static String getId(Context context) {
        return OaidHelper.getOaid(context);
    }
}
