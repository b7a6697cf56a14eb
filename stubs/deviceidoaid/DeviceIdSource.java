package deviceidoaid;

import android.content.Context;

/**
 * Stand-in for a phone maker's device-id (OAID) SDK, which is not rebuilt: it answers as a phone
 * without that service, so the OAID providers fall through to their other sources.
 */
public final class DeviceIdSource {
    private DeviceIdSource() {
    }

    public static boolean isSupported() {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }
}
