package org.velreren.video.router;

import java.util.Map;

/**
 * The route tables that QYRouterInitializer fills: rule to activity class name, and local scheme
 * to rule. The entries come from route annotations on activities; no class in this app carries
 * one, so both tables are left as they are.
 */
final class GlobalRouterAutoRegister {

    private GlobalRouterAutoRegister() {
    }

    static void initRouterTable(Map<String, String> routeTable) {
    }

    static void initMappingTable(Map<String, String> mappingTable) {
    }
}
