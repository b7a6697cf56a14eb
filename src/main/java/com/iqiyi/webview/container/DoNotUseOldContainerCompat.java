package com.iqiyi.webview.container;

@Deprecated
public class DoNotUseOldContainerCompat {

    /**
     * Stops the given activity from forwarding lifecycle notifications to its bridge.
     */
    public static void setSkipBridgeLifecycleNotificationInCorePanel(WebActivity webActivity) {
        // Start, stop, restart, configuration, new-intent and detach callbacks still reach the
        // bridge.
        webActivity.skipBridgeLifecycle = true;
    }
}
