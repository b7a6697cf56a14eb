// Stand-in for the vivo push SDK (not served by any registry). A phone maker's push channel is a device
// service that is not rebuilt: turning push on answers that the channel is not supported here.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** The state vivo's SDK reports when the phone has no vivo push service. */
    public static final int STATE_NOT_SUPPORTED = 101;
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }

    /** The phone has no vivo push service here. */
    public boolean isSupport() {
        return false;
    }

    public String getRegId() {
        return null;
    }
}
