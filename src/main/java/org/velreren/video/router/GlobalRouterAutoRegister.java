package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.ActivityRouter;

/**
 * The route tables that QYRouterInitializer fills: rule to activity class name, and local scheme
 * to rule. The rules are the routes that the app's code starts (QYIntent urls under the router's
 * scheme), each to the page that takes its parameters; no code declares a local scheme.
 */
final class GlobalRouterAutoRegister {

    private GlobalRouterAutoRegister() {
    }

    static void initRouterTable(Map<String, String> routeTable) {
        // The launcher: the web pages' and the sign-in's way back into the app.
        routeTable.put(ActivityRouter.DEFAULT_REGISTER + "welcome", "com.iqiyi.melmetor.ui.activity.SplashActivity");
        // The home, when a web page goes back to it.
        routeTable.put(ActivityRouter.DEFAULT_REGISTER + "main_page", "com.iqiyi.melmetor.ui.activity.MainActivity");
        // The light sign-in page (actionid, rpage, key_landscape), from the share's sign-in.
        routeTable.put(ActivityRouter.DEFAULT_REGISTER + "passport/lite", "org.velreren.android.video.ui.account.lite.LiteAccountActivity");
        // The QR-code scanner, from the web pages' scan.
        routeTable.put(ActivityRouter.DEFAULT_REGISTER + "scan", "com.iqiyi.melmetor.QRDecoderActivity");
    }

    static void initMappingTable(Map<String, String> mappingTable) {
    }
}
