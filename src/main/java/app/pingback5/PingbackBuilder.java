package app.pingback5;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.pingback.Pingback;

public final class PingbackBuilder {

    /** Gives the pingback its parameter map, so one sent without parameters still has a query. */
    public static void applyDefaults(Pingback pingback) {
        pingback.ensureParams();
    }

    /**
     * A sender's global parameters (setGlobalParams), added to each pingback that uses the common
     * handler. A pingback's own value of a key wins.
     */
    public static class ConfigProvider {
        private final Map<String, String> a = new LinkedHashMap<>();

        public synchronized void putAll(Map<String, String> params) {
            if (params != null) {
                a.putAll(params);
            }
        }

        public synchronized void apply(Pingback pingback) {
            for (Map.Entry<String, String> entry : a.entrySet()) {
                pingback.addParamIfAbsent(entry.getKey(), entry.getValue());
            }
        }
    }
}
