/*
 * Returns the OAID from DeviceIdSource, or null when the context is null or the source reports no
 * support; the support result is logged.
 */
package oaid.provider;

import android.content.Context;

import deviceidoaid.DeviceIdSource;

import oaid.OaidProvider;

import oaidlog.OaidLogger;

public class DeviceIdOaidProvider implements OaidProvider {

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        boolean isSupported = DeviceIdSource.isSupported();
        OaidLogger.log("getOAID", "isSupported", isSupported);
        if (!isSupported) {
            return null;
        }
        return DeviceIdSource.getOaid(context);
    }
}
