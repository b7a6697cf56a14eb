package globalparams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The global params that every act (user action, /act) pingback carries: the live map, which the host fills and
 * pingback3's ActPingback adds to each pingback it builds.
 */
public final class ActGlobalParams {

    private static final Map<String, String> PARAMS = new ConcurrentHashMap<>();

    public static Map<String, String> get() {
        return PARAMS;
    }
}
