package registry;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Url schemes that the host lets web pages open beside the container's own list; none is registered yet. */
public final class SchemeRegistry {

    private static final Set<String> SCHEMES = new CopyOnWriteArraySet<>();

    private SchemeRegistry() {
    }

    /** Adds the registered schemes to allowed. */
    public static void registerSchemes(Set<String> allowed) {
        allowed.addAll(SCHEMES);
    }
}
