/*
 * Process-wide map from identifier to Resolver. register replaces any resolver already stored
 * under the same identifier, and getRegistry returns the map itself.
 */
package app.payment;

import java.util.HashMap;
import java.util.Map;

public final class PayRegistry {
    public static final Map<String,Resolver> registry = new HashMap<>();

    public static Map<String,Resolver> getRegistry() {
        return registry;
    }

    public static void register(String identifier, Resolver resolver) {
        registry.put(identifier, resolver);
    }

    public interface Resolver {
        String resolve(PayContext c);
    }
}
