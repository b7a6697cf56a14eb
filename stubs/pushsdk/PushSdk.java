// Stand-in for a phone maker's push SDK (not served by any registry) under the name the app uses. The push
// channel is a device service that is not rebuilt: registering answers that it failed (no push service on
// this device), unregistering answers that it is done.
package pushsdk;

import android.content.Context;

import cardcallback.CardListListener;

public class PushSdk {
    /** The code answered to a register: the device has no such push service. */
    public static final int CODE_NOT_SUPPORTED = -1;
    private static final PushSdk INSTANCE = new PushSdk();

    private CardListListener callback;

    /** Whether the device has this maker's push service: not on this device. */
    public static boolean isSupported(Context context) {
        return false;
    }

    public static PushSdk getInstance() {
        return INSTANCE;
    }

    /** The callback's onError(code, registerId) is the register answer, onItemRemoved(code) the unregister one. */
    public void register(Context context, String appKey, String appSecret, CardListListener callback) {
        this.callback = callback;
        if (callback != null) {
            callback.onError(CODE_NOT_SUPPORTED, "");
        }
    }

    public void unregister() {
        if (callback != null) {
            callback.onItemRemoved(0);
        }
    }
}
