/*
 * Returns the identifier from OuidHelper, or null for a null context or when tracking is reported
 * disabled. Initialization runs once per instance, on the first call with a non-null context.
 */
package oaid.provider;

import android.content.Context;

import app.ouid.OuidHelper;

import oaid.OaidProvider;

import oaidlog.OaidLogger;

public class LibraryOaidProvider implements OaidProvider {
    public boolean initialized = false;

    public LibraryOaidProvider() {
    }

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        if (!initialized) {
            OuidHelper.init(context);
            initialized = true;
        }
        boolean isSupported = OuidHelper.isTrackingEnabled();
        OaidLogger.log("getOAID", "isSupported", isSupported);
        if (!isSupported) {
            return null;
        }
        return OuidHelper.getOuid(context);
    }
}
