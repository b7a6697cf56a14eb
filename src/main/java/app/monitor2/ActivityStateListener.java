/*
 * Callback contract through which AppLifecycleMonitor reports each app-wide switch between
 * foreground and background.
 */
package app.monitor2;

import android.app.Activity;

interface ActivityStateListener {

    void onEnterForeground(Activity activity, Boolean isForeground);

    void onEnterBackground(Activity activity);

}
