/*
 * Chooses a channel code from PropertiesManager's client type in both methods: 1 gives P2AQ, any
 * other value gives P2AP.
 */
package app.platform;

import android.content.Context;

import properties.PropertiesManager;

public class ChannelCodes {

    public static String getChannelCode() {
        return 1 == PropertiesManager.getClientType() ? "P2AQ" : "P2AP";
    }

    public static String getChannelCodeFor(Context context) {
        return 1 == PropertiesManager.getClientType() ? "P2AQ" : "P2AP";
    }
}
