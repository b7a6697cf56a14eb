/*
 * Process-wide singleton that owns one lazily built EventMetro bus and turns lifecycle callbacks
 * of two configured activities, a splash and a post-splash one, into typed events. Setup order
 * matters. Indexes must be added and initEventMetro called before the first event, because the bus
 * is built once on first use. Debug builds also reject registerLifecycle when either name is
 * missing. Post-splash create and resume fan out into sync events on the main looper and async
 * events through ThreadUtils, staggered by the EventType group delays, and the first sendEvent
 * also registers module subscribers once.
 */
package org.greenrobot.eventbus;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import metroevents.PostSplashCreateAsyncGroup0Event;
import metroevents.PostSplashCreateAsyncGroup1Event;
import metroevents.PostSplashCreateAsyncGroup2Event;
import metroevents.PostSplashCreateAsyncGroup3Event;
import metroevents.PostSplashCreateSyncGroup0Event;
import metroevents.PostSplashCreateSyncGroup1Event;
import metroevents.PostSplashCreateSyncGroup2Event;
import metroevents.PostSplashCreateSyncGroup3Event;
import metroevents.PostSplashDestroyEvent;
import metroevents.PostSplashPauseEvent;
import metroevents.PostSplashResumeAsyncGroup0Event;
import metroevents.PostSplashResumeAsyncGroup1Event;
import metroevents.PostSplashResumeAsyncGroup2Event;
import metroevents.PostSplashResumeAsyncGroup3Event;
import metroevents.PostSplashResumeSyncGroup0Event;
import metroevents.PostSplashResumeSyncGroup1Event;
import metroevents.PostSplashResumeSyncGroup2Event;
import metroevents.PostSplashResumeSyncGroup3Event;
import metroevents.PostSplashStartEvent;
import metroevents.PostSplashStopEvent;
import metroevents.SplashCreateEvent;
import metroevents.SplashDestroyEvent;
import metroevents.SplashPauseEvent;
import metroevents.SplashResumeEvent;
import metroevents.SplashStartEvent;
import metroevents.SplashStopEvent;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.velreren.video.module.GlobalSubscriberAutoRegister;
import org.velreren.video.module.events.Lifecycle_Activity;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.router.utils.ThreadUtils;

public class EventMetroManager {
    private static final String TAG = "EventMetro";

    /**
     * Collects indexes only until the first getEventMetro call; indexes added afterwards never
     * reach the built bus.
     */
    private EventMetroBuilder mEventMetroBuilder = EventMetro.builder();
    /**
     * Volatile so the double-checked build in getEventMetro hands other threads a fully
     * constructed bus.
     */
    private volatile EventMetro mEventMetro;
    /**
     * Bound to the main looper, so postSync delivers on the main thread whichever thread scheduled
     * it.
     */
    private Handler mUiHandler;
    private String splashActivityName;
    private String postSplashActivityName;

    private EventMetroManager() {
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: the JVM creates INSTANCED on the first getInstance call, and class
     * initialization makes that thread-safe without a lock.
     */
    public static class EventMetroManagerHolder {
        private static final EventMetroManager INSTANCED = new EventMetroManager();

        private EventMetroManagerHolder() {
        }
    }

    public static EventMetroManager getInstance() {
        return EventMetroManagerHolder.INSTANCED;
    }

    public void addEventIndex(SubscriberInfoIndex index) {
        mEventMetroBuilder.addIndex(index);
    }

    /**
     * The values must be fully qualified activity class names, since the callbacks compare them
     * with getClass().getName().
     */
    public void initEventMetro(String sasname, String pasn) {
        getInstance().setSplashActivityName(sasname);
        getInstance().setPostSplashActivityName(pasn);
    }

    public void postLifecycleEvent(Activity activity, boolean isSplash, boolean isPostSplash, byte lifecycle) {
        // Activities that match neither configured name produce no event.
        if (!isSplash && !isPostSplash) {
            return;
        }

        Lifecycle_Activity event = null;

        // The splash and post-splash checks are not exclusive; if one activity matches both, a
        // post-splash event replaces the splash one, and on create or resume the early return
        // below discards it.
        if (isSplash) {
            switch (lifecycle) {
                case EventType.ON_CREATE:
                    event = new SplashCreateEvent();
                    break;
                case EventType.ON_START:
                    event = new SplashStartEvent();
                    break;
                case EventType.ON_RESUME:
                    event = new SplashResumeEvent();
                    break;
                case EventType.ON_PAUSE:
                    event = new SplashPauseEvent();
                    break;
                case EventType.ON_STOP:
                    event = new SplashStopEvent();
                    break;
                case EventType.ON_DESTROY:
                    event = new SplashDestroyEvent();
                    break;
            }
        }

        if (isPostSplash) {
            switch (lifecycle) {
                case EventType.ON_CREATE:
                case EventType.ON_RESUME:
                    dispatchPostSplashCreateResumeEvent(activity, lifecycle);
                    // Create and resume never reach the single send at the end; the group fan-out
                    // handles them completely.
                    return;
                case EventType.ON_START:
                    event = new PostSplashStartEvent();
                    break;
                case EventType.ON_PAUSE:
                    event = new PostSplashPauseEvent();
                    break;
                case EventType.ON_STOP:
                    event = new PostSplashStopEvent();
                    break;
                case EventType.ON_DESTROY:
                    event = new PostSplashDestroyEvent();
                    break;
            }
        }

        // A lifecycle byte with no matching case leaves event null, so nothing is sent.
        if (event != null) {
            event.setActivity(activity);
            sendEvent(event);
        }
    }

    /**
     * Each phase posts eight events, each a new instance carrying the activity. Sync group 0 is
     * sent at once on the caller's thread, and sync groups 1 to 3 run on the main thread after 5,
     * 10 and 30 seconds. Async groups 0 to 3 go to ThreadUtils with delays of 0, 5, 10 and 30
     * seconds.
     */
    private void dispatchPostSplashCreateResumeEvent(Activity activity, byte lifecycle) {
        Lifecycle_Activity stub;
        if (lifecycle == EventType.ON_CREATE) {
            stub = new PostSplashCreateSyncGroup0Event().setActivity(activity);
            // Sent directly, so POSTING subscribers of group 0 finish before any later group is
            // scheduled.
            getInstance().sendEvent(stub);
            stub = new PostSplashCreateSyncGroup1Event().setActivity(activity);
            postSync(EventType.GROUP1, stub);
            stub = new PostSplashCreateSyncGroup2Event().setActivity(activity);
            postSync(EventType.GROUP2, stub);
            stub = new PostSplashCreateSyncGroup3Event().setActivity(activity);
            postSync(EventType.GROUP3, stub);

            stub = new PostSplashCreateAsyncGroup0Event().setActivity(activity);
            postAsync(EventType.GROUP0, stub);
            stub = new PostSplashCreateAsyncGroup1Event().setActivity(activity);
            postAsync(EventType.GROUP1, stub);
            stub = new PostSplashCreateAsyncGroup2Event().setActivity(activity);
            postAsync(EventType.GROUP2, stub);
            stub = new PostSplashCreateAsyncGroup3Event().setActivity(activity);
            postAsync(EventType.GROUP3, stub);
        } else if (lifecycle == EventType.ON_RESUME) {
            stub = new PostSplashResumeSyncGroup0Event().setActivity(activity);
            getInstance().sendEvent(stub);
            stub = new PostSplashResumeSyncGroup1Event().setActivity(activity);
            postSync(EventType.GROUP1, stub);
            stub = new PostSplashResumeSyncGroup2Event().setActivity(activity);
            postSync(EventType.GROUP2, stub);
            stub = new PostSplashResumeSyncGroup3Event().setActivity(activity);
            postSync(EventType.GROUP3, stub);

            stub = new PostSplashResumeAsyncGroup0Event().setActivity(activity);
            postAsync(EventType.GROUP0, stub);
            stub = new PostSplashResumeAsyncGroup1Event().setActivity(activity);
            postAsync(EventType.GROUP1, stub);
            stub = new PostSplashResumeAsyncGroup2Event().setActivity(activity);
            postAsync(EventType.GROUP2, stub);
            stub = new PostSplashResumeAsyncGroup3Event().setActivity(activity);
            postAsync(EventType.GROUP3, stub);
        }
    }

    /**
     * The delay is in seconds; multiplying by 1000 gives the milliseconds postDelayed expects,
     * e.g. GROUP2 = 10 becomes 10000 ms.
     */
    private void postSync(final long delay, final Lifecycle_Activity event) {
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getInstance().sendEvent(event);
            }
        }, delay * 1000);
    }

    private void postAsync(long delay, final Lifecycle_Activity event) {
        // The ThreadUtils tag is the activity class name, or TAG when the event carries no
        // activity.
        String activityName = TAG;
        if (event.getActivity() != null) {
            activityName = event.getActivity().getClass().getName();
        }

        // Receives the same seconds-times-1000 value that postSync uses, plus the tag.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                getInstance().sendEvent(event);
            }
        }, delay * 1000, activityName);
    }

    /**
     * 使用默认的EventMetroLifecycleCallbacks注册
     */
    public void registerLifecycle(Application app) {
        registerLifecycle(app, null);
    }

    /**
     * 可传入自定义的Lifecycle，为null时使用EventMetroLifecycleCallbacks
     */
    public void registerLifecycle(Application app, Application.ActivityLifecycleCallbacks lifecycle) {
        // In debug builds with the feature on, both names must already be set; otherwise startup
        // fails here instead of quietly posting nothing.
        if (LogUtils.isDebug() && ModuleManager.getInstance().isUseEventMetroForBiz()) {
            if (TextUtils.isEmpty(getInstance().getSplashActivityName()) || TextUtils.isEmpty(getInstance().getPostSplashActivityName())) {
                throw new RuntimeException("Must initEventMetro with 'splashActivity' and 'postSplashActivity' !");
            }
        }

        // When isUseEventMetroForBiz is false no callbacks are registered, so no lifecycle events
        // are produced.
        if (ModuleManager.getInstance().isUseEventMetroForBiz()) {
            // Each call registers another callbacks object, so calling registerLifecycle twice
            // makes every lifecycle event post twice.
            app.registerActivityLifecycleCallbacks(lifecycle != null ? lifecycle : new EventMetroLifecycleCallbacks());
        }
    }

    public void registerSubscriber(ICommunication i) {
        // Builds the bus on first use, so indexes must already be added.
        EventBus metro = getEventMetro();
        // Skipping subscribers that are already registered avoids the EventBus error on
        // registering the same object twice.
        if (!metro.isRegistered(i)) {
            metro.register(i);
        }
    }

    public void sendEvent(Object event) {
        // registers module subscribers lazily on the first event
        if (!interceptor.ChargeInterceptor.lazyRegistered) {
            interceptor.ChargeInterceptor.lazyRegistered = true;

            LogUtils.d(TAG, ">>> Lazy register module subscribers...");
            GlobalSubscriberAutoRegister.registerSubscribers(ModuleManager.getInstance().getGlobalContext(), null);
        }

        // Posting runs POSTING subscribers on this thread before sendEvent returns.
        getEventMetro().post(event);
    }

    private EventMetro getEventMetro() {
        // Double-checked locking: the unlocked read is the fast path, and the second check inside
        // the lock stops two threads from each building a bus.
        if (mEventMetro == null) {
            synchronized (this) {
                if (mEventMetro == null) {
                    mEventMetro = mEventMetroBuilder.build();
                }
            }
        }
        return mEventMetro;
    }

    public String getPostSplashActivityName() {
        return postSplashActivityName;
    }

    public String getSplashActivityName() {
        return splashActivityName;
    }

    public void setPostSplashActivityName(String postSplashActivityName) {
        this.postSplashActivityName = postSplashActivityName;
    }

    public void setSplashActivityName(String splashActivityName) {
        this.splashActivityName = splashActivityName;
    }
}
