package g1;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Stand-in for androidx's LocalBroadcastManager under its shortened name: each member hands on to
 * it, under the names that the callers use.
 */
public class aux {
    public final LocalBroadcastManager manager;

    public aux(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static aux b(Context context) {
        return new aux(LocalBroadcastManager.getInstance(context));
    }

    /** Sends the intent to the receivers registered in this process. */
    public boolean d(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
