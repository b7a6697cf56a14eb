/*
 * Sends two fixed pingback events through PingbackReporter: a click with three fixed labels, and a
 * page show for "torvotix".
 */
package app.torvotix;

import analytics.PingbackReporter;

public class TorvoTixTracker {
    public static void syncTorvoTixInfo() {
        PingbackReporter.sendClick("torvotix","torvotix_info","torvotix_info_copy");
    }

    public static void clearTorvoTix() {
        PingbackReporter.sendPageShow("torvotix");
    }
}
