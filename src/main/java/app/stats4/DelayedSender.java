package app.stats4;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A daily cap on the operator requests of the traffic (free-data) code: each call counts one
 * request of that source for today, and says whether today's requests had already reached the cap.
 */
public final class DelayedSender {

    private static final String PREFS = "traffic_request_limit";

    private DelayedSender() {
    }

    public static synchronized boolean isOverMaxRequest(Context context, int max, int from) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String key = today + "_" + from;
        int count = prefs.getInt(key, 0);
        if (count >= max) {
            return true;
        }
        prefs.edit().putInt(key, count + 1).apply();
        return false;
    }
}
