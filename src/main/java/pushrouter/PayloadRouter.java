package pushrouter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.service.SocketBinder;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Hands the IM's share of push messages to the IM: the payload of each message that arrived or
 * was clicked goes to the IM's socket callbacks (business 3, qim), as data from its own connection
 * does.
 */
public class PayloadRouter {

    public static final int IM_BUSINESS = 3;

    private static final PayloadRouter INSTANCE = new PayloadRouter();

    public static PayloadRouter getInstance() {
        return INSTANCE;
    }

    /** The "data" field of a JSON message; "" when the message is no JSON object or has none. */
    public static String extractPayload(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        try {
            return new JSONObject(msg).optString("data", "");
        } catch (Exception e) {
            return "";
        }
    }

    public void onNotificationClick(Context context, PushPayload payload) {
        deliver(payload);
    }

    public void onMessageReceived(Context context, PushPayload payload) {
        deliver(payload);
    }

    private void deliver(PushPayload payload) {
        if (payload == null || TextUtils.isEmpty(payload.data)) {
            return;
        }
        SocketBinder.INSTANCE.notifyDataReceived(IM_BUSINESS, payload.data.getBytes(StandardCharsets.UTF_8),
                new long[]{System.currentTimeMillis()});
    }
}
