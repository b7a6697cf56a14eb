/*
 * Configures the router once at startup from a RouterConfig, which is read only through static
 * accessors that are handed the stored instance. init sets logging, monitoring and the thread
 * pool, then initialises the ActivityRouter singleton with the context and optional scheme. It
 * then adds extended and dynamic routers and toggles component auto-registration in RouteCenter.
 * Last, it fills the route and scheme tables, either inline or through a RouterBootstrap startup
 * task on a pool thread.
 */
package org.velreren.video.router;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.List;

import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.utils.ThreadUtils;

import app.router2.RouteCenter;
import app.router2.RouteTask;
import app.router2.RouterBootstrap;
import app.router2.RouterSettings;

import feed.base.BaseHomeItem;

import router.RouterLogger;
import router.RouterMonitor;

@Keep
public class QYRouterInitializer {
    private RouterConfig mBuilder;

    public QYRouterInitializer(RouterConfig config) {
        mBuilder = config;
    }

    /**
     * Hands RouteCenter's own route-activity and local-scheme maps to GlobalRouterAutoRegister to
     * fill, so the entries appear in what ActivityRouter.getRouteTable and getMappingTable return.
     */
    private void initRouterTable() {
        GlobalRouterAutoRegister.initRouterTable(RouteCenter.getInstance().getRouteActivities());
        GlobalRouterAutoRegister.initMappingTable(RouteCenter.getInstance().getLocalSchemes());
    }

    public void init() {
        // Logger, monitor and pool are installed before the later steps, so the
        // ThreadUtils.execute call below runs after any custom pool is set.
        RouterLogger.setEnabled(RouterConfig.isLogEnabled(mBuilder));
        if (RouterConfig.getLogPrinter(mBuilder) != null) {
            RouterLogger.setDelegate(RouterConfig.getLogPrinter(mBuilder));
        }
        if (RouterConfig.getCallbackConfig(mBuilder) != null) {
            RouterMonitor.setMonitor(RouterConfig.getCallbackConfig(mBuilder));
        }
        if (RouterConfig.getThreadPool(mBuilder) != null) {
            ThreadUtils.setThreadPool(RouterConfig.getThreadPool(mBuilder));
        }
        // A non-empty scheme takes the two-argument init, which also replaces the router's default
        // scheme; null or empty keeps it. The default getScheme returns null, so the one-argument
        // form runs.
        if (RouterConfig.getScheme(mBuilder) != null && !RouterConfig.getScheme(mBuilder).isEmpty()) {
            ActivityRouter.getInstance().init(RouterConfig.getContext(mBuilder), RouterConfig.getScheme(mBuilder));
        } else {
            ActivityRouter.getInstance().init(RouterConfig.getContext(mBuilder));
        }
        if (RouterConfig.getExtendBizRouters(mBuilder) != null) {
            ActivityRouter.getInstance().initExtendBizRouters(RouterConfig.getExtendBizRouters(mBuilder));
        }
        if (RouterConfig.isDynamicRouterEnabled(mBuilder)) {
            ActivityRouter.getInstance().setDynamicRouter(RouterConfig.getDynamicRouter(mBuilder));
        }

        RouteCenter.getInstance().setComponentEnabled(RouterConfig.isAutoRegisterEnabled(mBuilder));

        if (RouterConfig.shouldInitRouterTable(mBuilder)) {
            // When RouterSettings.enabled is true, the fill is stored as
            // RouterSettings.startupTask and RouterBootstrap.start runs as a pool job named
            // initRouter, so init returns without waiting. Otherwise both tables are filled on the
            // calling thread before init returns.
            if (RouterSettings.enabled) {
                RouterSettings.startupTask = new RouteTask() {
                    @Override
                    public void executeImpl() {
                        initRouterTable();
                    }
                };
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        RouterBootstrap.start();
                    }
                }, "initRouter");
            } else {
                initRouterTable();
            }
        }
    }

    /**
     * Settings that init reads through these static accessors, each given the config instance. The app's start
     * gives its context; the rest keep the router's own defaults: no log, its own thread pool and scheme, no monitor,
     * extended or dynamic routes, and the route table filled.
     */
    public static class RouterConfig {
        private final Context context;

        public RouterConfig(Context context) {
            this.context = context;
        }

        public static boolean isLogEnabled(RouterConfig mBuilder) {
            return false;
        }

        public static RouterLogger.LogDelegate getLogPrinter(RouterConfig mBuilder) {
            return null;
        }

        public static boolean shouldInitRouterTable(RouterConfig mBuilder) {
            return true;
        }

        public static RouterMonitor.MonitorCallback getCallbackConfig(RouterConfig mBuilder) {
            return null;
        }

        public static ThreadUtils.IThreadPool getThreadPool(RouterConfig mBuilder) {
            return null;
        }

        public static String getScheme(RouterConfig mBuilder) {
            return null;
        }

        public static Context getContext(RouterConfig mBuilder) {
            return mBuilder.context;
        }

        public static List getExtendBizRouters(RouterConfig mBuilder) {
            return null;
        }

        public static boolean isDynamicRouterEnabled(RouterConfig mBuilder) {
            return false;
        }

        public static BaseHomeItem getDynamicRouter(RouterConfig mBuilder) {
            return null;
        }

        public static boolean isAutoRegisterEnabled(RouterConfig mBuilder) {
            return false;
        }
    }
}
