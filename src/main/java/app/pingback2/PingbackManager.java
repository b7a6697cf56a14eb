/*
 * Binds an activity to the shared statistics object of its business type and forwards its
 * lifecycle calls there. A manager created while no activity is registered starts a new session,
 * and every manager registers its own context.
 */
package app.pingback2;

import android.content.Context;

import app.config.BusinessType;

public class PingbackManager {
    public BasePingback statistics = null;

    public PingbackManager(Context context, BusinessType type) {
        statistics = createStatistics(context, type);
        // Later managers find registered activities and join the running session instead of
        // resetting it.
        if (statistics != null && statistics.getActivityCount() == 0) {
            statistics.start(context);
        }
        registerActivity(context);
    }

    public final BasePingback createStatistics(Context context, BusinessType type) {
        BasePingback statistics = null;
        // Each listed type returns its own singleton, and any constant not listed leaves the
        // result null.
        switch (type) {
            case SHOW:
                statistics = ShowPingback.getInstance(context, type);
                break;
            case MALL:
                statistics = MallPingback.getInstance(context, type);
                break;
            case APPSTORE:
                statistics = AppStorePingback.getInstance(context, type);
                break;
            case GAMECENTER:
                statistics = GameCenterPingback.getInstance(context, type);
                break;
            case COMICS:
                statistics = ComicsPingback.getInstance(context, type);
                break;
            case READER:
                statistics = ReaderPingback.getInstance(context, type);
                break;
            case MOVIETICKET:
                statistics = MovieTicketPingback.getInstance(context, type);
                break;
        }
        return statistics;
    }

    public void pause(Context context) {
        statistics.pause(context);
    }

    public void registerActivity(Context context) {
        statistics.registerActivity(context);
    }

    public void resume(Context context) {
        statistics.resume(context);
    }

    public void unregisterActivity(Context context) {
        statistics.unregisterActivity(context);
    }

    public void unregisterAndSend(Context context) {
        // Unregistering first lets send see zero activities when this was the last one, which
        // flushes the stored rows.
        unregisterActivity(context);
        statistics.send(context);
    }
}
