package app.collect;

import android.content.Context;

import app.common.DeviceIdentifiers;
import app2.VipUtil;

/**
 * The device and user identities that the storage report sends: the hardware serial and the
 * signed-in passport user's id (null when no one is signed in).
 */
public class DeviceInfoCollector {

    private final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    public String getDeviceSerial() {
        return DeviceIdentifiers.getSerial(context);
    }

    public String getUserId() {
        return VipUtil.getUserId();
    }
}
