/*
 * Forwards activity lifecycle callbacks to EventMetroManager. Each callback is tagged with whether
 * the activity is the configured splash or post-splash screen, matched by fully qualified class
 * name. The manager drops callbacks from every other activity. Instance-state saves are not
 * forwarded.
 */
package org.greenrobot.eventbus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class EventMetroLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public void dispatchLifecycleEvent(Activity activity, byte event) {
        // Both flags are computed independently; if the two configured names are equal both are
        // true, and the manager decides which event is sent.
        boolean isSplash = isSplashActivity(activity);
        boolean isPostSplash = isPostSplashActivity(activity);

        EventMetroManager.getInstance().postLifecycleEvent(activity, isSplash, isPostSplash, event);
    }

    public boolean isPostSplashActivity(Activity activity) {
        // If the name was never set, equals(null) is false, so no event is posted for any
        // activity.
        return activity.getClass().getName().equals(EventMetroManager.getInstance().getPostSplashActivityName());
    }

    public boolean isSplashActivity(Activity activity) {
        return activity.getClass().getName().equals(EventMetroManager.getInstance().getSplashActivityName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatchLifecycleEvent(activity, EventType.ON_CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatchLifecycleEvent(activity, EventType.ON_START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatchLifecycleEvent(activity, EventType.ON_RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatchLifecycleEvent(activity, EventType.ON_PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatchLifecycleEvent(activity, EventType.ON_STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        /* do nothing */
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatchLifecycleEvent(activity, EventType.ON_DESTROY);
    }
}
