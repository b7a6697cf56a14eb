/*
 * Returns the OAID from ReflectOaidSource, which receives the context for its support check; null
 * comes back for a null context or when unsupported.
 */
package oaid.provider;

import android.content.Context;

import reflectoaid.ReflectOaidSource;

import oaid.OaidProvider;

import oaidlog.OaidLogger;

public class ReflectOaidProvider implements OaidProvider {

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        boolean isSupported = ReflectOaidSource.isSupported(context);
        OaidLogger.log("getOAID", "isSupported", isSupported);
        if (!isSupported) {
            return null;
        }
        return ReflectOaidSource.getOaid(context);
    }
}
