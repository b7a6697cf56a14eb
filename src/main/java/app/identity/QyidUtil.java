package app.identity;

import android.content.Context;

import app.util6.DeviceIds;

/**
 * The device's qyid, as DeviceIds keeps it.
 */
public class QyidUtil {

    public static String getQyid(Context context) {
        return DeviceIds.getQyId(context);
    }
}
