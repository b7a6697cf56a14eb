package pingback.store;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import org.velreren.android.pingback.internal.global.GlobalVariableProvider;

/**
 * The pingback session shared between processes. The main process keeps it (SessionManager) and
 * serves it through GlobalVariableProvider ("get_de"); save tells the other processes that it
 * changed, load asks the main process for it.
 */
public final class SessionStore {

    private SessionStore() {
    }

    public static void save(Context context) {
        Uri uri = GlobalVariableProvider.getUri(context);
        if (uri == null) {
            return;
        }
        try {
            context.getContentResolver().notifyChange(uri, null);
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
    }

    public static Bundle load(Context context) {
        Uri uri = GlobalVariableProvider.getUri(context);
        if (uri == null) {
            return null;
        }
        try {
            return context.getContentResolver().call(uri, "get_de", null, null);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
