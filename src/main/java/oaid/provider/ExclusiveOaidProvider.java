/*
 * Returns the OAID from ExclusiveOaidSource, or null when the context is null or the source
 * reports no support, logging the support check first.
 */
package oaid.provider;

import android.content.Context;

import exclusiveoaid.ExclusiveOaidSource;

import oaid.OaidProvider;

import oaidlog.OaidLogger;

public class ExclusiveOaidProvider implements OaidProvider {

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        boolean isSupported = ExclusiveOaidSource.isSupported();
        OaidLogger.log("getOAID", "isSupported", isSupported);
        if (!isSupported) {
            return null;
        }
        return ExclusiveOaidSource.getOaid(context);
    }
}
