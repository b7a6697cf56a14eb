package extras;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.pingback.Pingback;

/**
 * The host's extra pingback params (a live map that the host fills). collect runs after a
 * pingback's own and global params were added, and gives only the extras whose keys the
 * pingback does not carry yet, so those keep their values.
 */
public final class PingbackExtras {

    private static final Map<String, String> EXTRAS = new ConcurrentHashMap<>();

    public static Map<String, String> get() {
        return EXTRAS;
    }

    public static Map<String, String> collect(Pingback pingback) {
        Map<String, String> extras = new HashMap<>(EXTRAS);
        Map<String, String> params = pingback.getParams();
        if (params != null) {
            extras.keySet().removeAll(params.keySet());
        }
        return extras;
    }
}
