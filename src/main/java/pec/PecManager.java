package pec;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * PEC messages: push messages for the integrator's own use, which carry a "pec_custom_type" field
 * and are kept from the notification path; the listener is the app's taker of them.
 */
public final class PecManager {

    /** The app's taker of PEC messages, as it hands it to push2.PushManager.setPECListener. */
    public interface PecListener {
    }

    private static volatile PecListener listener;

    private PecManager() {
    }

    public static void setListener(PecListener pecListener) {
        listener = pecListener;
    }

    public static boolean isPecMessage(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            return new JSONObject(content).has("pec_custom_type");
        } catch (Exception e) {
            return false;
        }
    }
}
