package globalparams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The global params that every action (user action) pingback carries: the live map, which the host fills and
 * pingback3's ActionPingback adds to each pingback it builds.
 */
public final class ActionGlobalParams {

    private static final Map<String, String> PARAMS = new ConcurrentHashMap<>();

    public static Map<String, String> get() {
        return PARAMS;
    }
}
