/*
 * Returns the OAID from a ServiceOaidSource created and initialized on the first call with a
 * non-null context. Support means init returned 1, and that result is cached, so a failed init is
 * never retried by this instance. A supported source is checked again with isSupported() before
 * each read.
 */
package oaid.provider;

import android.content.Context;

import serviceoaid.ServiceOaidSource;

import oaid.OaidProvider;

import oaidlog.OaidLogger;

public class ServiceOaidProvider implements OaidProvider {
    public ServiceOaidSource provider;
    public boolean initialized = false;
    public boolean supported = false;

    public ServiceOaidProvider() {
    }

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        if (!initialized) {
            provider = new ServiceOaidSource();
            int errorCode = provider.init(context, null);
            supported = errorCode == 1;
            initialized = true;
        }
        OaidLogger.log("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }
        if (provider.isSupported()) {
            return provider.getOaid();
        }
        return null;
    }
}
