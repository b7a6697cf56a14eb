package app.stats;

import java.util.List;

/**
 * A source of config switch values that the stats side reads by key.
 */
public interface ConfigValueSource {

    /** The keys this source answers for. */
    List<String> keys();

    String valueFor(String key);
}
