/*
 * Derives an app-wide foreground and background lifecycle from Activity start and stop callbacks.
 * registerActivityCallbacks attaches activityCallbacks to the Application. Those callbacks count
 * started activities and drive this object's LifecycleRegistry to ON_START when the first one
 * starts and to ON_STOP when the count drops to zero. Observers added through
 * addAppLifecycleObserver are registry observers, and AbstractAppLifecycleObserver maps those two
 * events to onAppStart and onAppStop.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class PassportFontObserver implements LifecycleOwner {
    /**
     * createUnsafe builds a registry without the main-thread check; the Activity callbacks that
     * drive it arrive on the main thread.
     */
    public final LifecycleRegistry lifecycleRegistry = LifecycleRegistry.createUnsafe(this);

    public final Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {

        public int startedCount = 0;

        public boolean isAppStarted = false;

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Clamps a count driven negative by stops that had no matching start, e.g. an activity
            // already started when the callbacks were registered: its stop gives -1, and the next
            // start resets the count to 0, then 1, and fires ON_START.
            if (startedCount < 0) {
                startedCount = 0;
            }

            startedCount += 1;
            if (startedCount >= 1 && !isAppStarted) {
                getLifecycleRegistry(PassportFontObserver.this).handleLifecycleEvent(Lifecycle.Event.ON_START);
                isAppStarted = true;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount -= 1;
            // isAppStarted allows one ON_STOP per stretch: starts of A and B give counts 1 and 2,
            // and their stops give 1, then 0 and ON_STOP.
            if (startedCount <= 0 && isAppStarted) {
                getLifecycleRegistry(PassportFontObserver.this).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                isAppStarted = false;
            }
        }
    };

    public static abstract class AbstractAppLifecycleObserver implements LifecycleEventObserver {

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                onAppStart();
            } else if (event == Lifecycle.Event.ON_STOP) {
                onAppStop();
            }
        }

        public abstract void onAppStart();

        public abstract void onAppStop();
    }

    public void addAppLifecycleObserver(AbstractAppLifecycleObserver observer) {
        lifecycleRegistry.addObserver(observer);
    }

    public void registerActivityCallbacks(Application context) {
        context.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public static LifecycleRegistry getLifecycleRegistry(PassportFontObserver observer) {
        return observer.lifecycleRegistry;
    }
}
