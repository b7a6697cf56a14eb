package app.pingback8;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.pingback6.PingbackManager;

/**
 * Registered by PingbackManagerBuilder on the first init: counts the started activities, and when
 * the last one stops (the app goes to the background) has the pingback manager deliver what is
 * due now, so stored pingbacks are not kept waiting for the next alarm.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private int startedCount;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            PingbackManager manager = PingbackManager.getInstance();
            if (manager != null) {
                manager.handleScheduledDelivery(0);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
