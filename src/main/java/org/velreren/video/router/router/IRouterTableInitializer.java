package org.velreren.video.router.router;

import java.util.Map;

/**
 * Fills the router's table of routes, rule to activity class name, in place.
 */
public interface IRouterTableInitializer {
    void initRouterTable(Map<String, String> routeTable);
}
