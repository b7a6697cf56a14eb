package appender;

import app.pingback5.LegacyConfig;
import legacy.LegacyConfigHolder;

/** The common parameters a delivered pingback gets: the pingback SDK's default provider (null until one is set). */
public final class BasePlugin {

    private BasePlugin() {
    }

    public static LegacyConfig getParamAppender() {
        return LegacyConfigHolder.getDefault();
    }
}
