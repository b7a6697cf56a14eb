/*
 * Tracks the app's activities and whether the app is in the foreground, using one instance
 * registered for Application activity lifecycle callbacks. Created activities are kept as weak
 * references in creation order, so lookups walk from the newest back, and destroyed ones are
 * removed. A pause posts a delayed check and a resume cancels it, so listeners hear of the
 * background only when nothing resumes within CHECK_DELAY ms, and hear of the foreground only on
 * the transition. init or a get overload that takes an argument must run before get() returns
 * non-null.
 */
package com.iqiyi.ishow.web.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melmetor.imcenter.manager.GWSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config6.RuntimeUtils;

import app.beauty4.VoiceManager;

public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks
{

    public interface Listener
    {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundCallbacks instance;

    public static ForegroundCallbacks get(Application application)
    {
        if (instance == null)
        {
            init(application);
        }
        return instance;
    }

    public static ForegroundCallbacks init(Application application)
    {
        if (instance == null)
        {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * paused follows the latest pause or resume; foreground only becomes false inside the delayed
     * check.
     */
    private boolean foreground = false, paused = true;

    /**
     * Bound to the looper of the thread that constructs the instance, which runs the delayed
     * check.
     */
    private Handler handler = new Handler();

    /**
     * Copy-on-write, so listeners can add or remove themselves while being notified.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Ordered by onActivityCreated. Entries may hold cleared references, which the lookups skip.
     */
    private List<WeakReference<Activity>> activityList = new ArrayList<>();

    private Runnable check;

    /**
     * Walks from the newest activity back, finishing each one until it meets one whose simple
     * class name equals className; that activity and all older ones stay. If none match, every
     * live tracked activity is finished.
     */
    public void finishTopActivityToActivity(String className)
    {
        if (activityList.isEmpty() || TextUtils.isEmpty(className))
        {
            return;
        }
        for (int index = activityList.size() - 1; index >= 0; index--)
        {
            WeakReference<Activity> activityWeakReference = activityList.get(index);
            if (activityWeakReference.get() == null)
            {
                continue;
            }
            if (TextUtils.equals(className, activityWeakReference.get().getClass().getSimpleName()))
            {
                return;
            }
            activityWeakReference.get().finish();
        }
    }


    public Activity getActiviy(String className)
    {
        if (activityList.isEmpty() || TextUtils.isEmpty(className))
        {
            return null;
        }
        for (int index = activityList.size() - 1; index >= 0; index--)
        {
            WeakReference<Activity> activityWeakReference = activityList.get(index);
            if (activityWeakReference.get() == null)
            {
                continue;
            }
            if (TextUtils.equals(className, activityWeakReference.get().getClass().getSimpleName()))
            {
                return activityWeakReference.get();
            }
        }
        return null;
    }

    /**
     * True when the simple class name of any live tracked activity is in names; null or empty
     * input gives false.
     */
    public boolean hasActiviy(List<String> names)
    {
        if (activityList.isEmpty() || names == null || names.isEmpty())
        {
            return false;
        }
        for (int index = activityList.size() - 1; index >= 0; index--)
        {
            WeakReference<Activity> activityWeakReference = activityList.get(index);
            if (activityWeakReference.get() == null)
                continue;
            if (names.contains(activityWeakReference.get().getClass().getSimpleName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Its not possible to get the correct value for
     * {@link #isForeground()}, or {@link #isBackground()} until the two
     * activity callbacks are received.
     * <p/>
     * These methods should generally be used in your {@link Application}
     * {@code onCreate()} to register the callbacks.
     */
    public static ForegroundCallbacks get(Context ctx)
    {
        if (instance == null)
        {
            // Uses the application context so any Context can trigger registration; throws
            // IllegalStateException if that context is not an Application.
            Context appContext = ctx.getApplicationContext();
            if (appContext instanceof Application)
            {
                return init((Application) appContext);
            }
            throw new IllegalStateException(
                    "Foreground is not initialised and cannot obtain the Application object");
        }
        return instance;
    }

    public static ForegroundCallbacks get()
    {
        return instance;
    }

    public boolean isForeground()
    {
        return foreground;
    }

    public boolean isBackground()
    {
        return !foreground;
    }

    public void addListener(Listener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(Listener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        activityList.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        if (activityList.isEmpty())
        {
            return;
        }

        Iterator<WeakReference<Activity>> iterator = activityList.iterator();
        while (iterator.hasNext())
        {
            WeakReference<Activity> activityWeakReference = iterator.next();
            // Removes only the first entry that points to this activity or has already been
            // cleared, then stops.
            if (activityWeakReference != null && activityWeakReference.get() == activity || activityWeakReference.get() == null)
            {
                iterator.remove();
                break;
            }
        }


        // When the last tracked activity is gone and this is not a debug build,
        // VoiceManager.joinNow is called and GWSDK disconnects from the IM server.
        if (activityList.isEmpty() && !RuntimeUtils.getDebugBuild())
        {
            VoiceManager.INSTANCE.joinNow();
            GWSDK.Companion.getInstance().disconnectIMServer();
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;

        // Cancels a pending background check, so a quick pause and resume across activities never
        // reports background.
        if (check != null)
            handler.removeCallbacks(check);

        if (wasBackground)
        {
            for (Listener l : listeners)
            {
                // Each listener is isolated: an exception from one does not stop the others from
                // being notified.
                try
                {
                    l.onBecameForeground();
                }
                catch (Exception exc)
                {
                    exc.getMessage();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        paused = true;

        if (check != null)
            handler.removeCallbacks(check);

        // Example: activity A pauses at t=0 and B resumes at t=200 ms, which removes the check
        // before 600 ms, so no listener fires. If nothing resumes, foreground becomes false at 600
        // ms and onBecameBackground runs once.
        handler.postDelayed(check = new Runnable()
        {
            @Override
            public void run()
            {
                if (foreground && paused)
                {
                    foreground = false;
                    for (Listener l : listeners)
                    {
                        try
                        {
                            l.onBecameBackground();
                        }
                        catch (Exception exc)
                        {
                            new StringBuilder().append("ForegroundCallbacks").append(exc.getMessage());
                        }
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityStarted(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {

    }

    public FragmentActivity preActivity()
    {
        // Returns the second-newest tracked activity by creation order. It gives null if that
        // activity was collected or is not a FragmentActivity.
        if (!activityList.isEmpty() && activityList.size() >= 2)
        {
            Activity activity = activityList.get(activityList.size() - 2).get();
            if (activity instanceof FragmentActivity)
            {
                return (FragmentActivity) activity;
            }
        }
        return null;
    }

    /**
     * Debounce window, in milliseconds, between a pause and the background check.
     */
    private static final long CHECK_DELAY = 600;

}
