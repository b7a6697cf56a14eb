package app.stats;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The config value sources registered for the stats side (the web monitor's timing switches).
 */
public class StatsRegistry {

    private static final StatsRegistry INSTANCE = new StatsRegistry();

    public final List<ConfigValueSource> sources = new CopyOnWriteArrayList<>();

    public static StatsRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ConfigValueSource source) {
        if (source != null && !sources.contains(source)) {
            sources.add(source);
        }
    }
}
