package app.charge;

import app.pingback5.LegacyConfig;
import legacy.LegacyConfigHolder;

/**
 * The pingback SDK's common-params provider of the current biz (the default that its builder sets
 * in LegacyConfigHolder), for the pingbacks that PingbackFactory builds; null until one is set.
 */
public final class ChargeInterceptor {

    private ChargeInterceptor() {
    }

    public static LegacyConfig getInstance() {
        return LegacyConfigHolder.getDefault();
    }
}
