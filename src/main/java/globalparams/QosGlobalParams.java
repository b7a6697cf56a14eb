package globalparams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The global params that every qos (performance and stability, /qos) pingback carries: the live map, which the host fills and
 * pingback3's QosPingback adds to each pingback it builds.
 */
public final class QosGlobalParams {

    private static final Map<String, String> PARAMS = new ConcurrentHashMap<>();

    public static Map<String, String> get() {
        return PARAMS;
    }
}
