/*
 * Detects when the app as a whole moves between foreground and background, and forwards each
 * activity's lifecycle events to one shared ApmLifecycleObserver. register() installs an inner
 * callbacks object on the Application. That object counts started activities: the count falling to
 * zero drives onBackground, and the first start after that drives onForeground. Both log the
 * change and notify the single ActivityStateListener set through setListener. A background switch
 * also clears the foreground flag, and a task on the shared loop handler sets it back after 30
 * seconds, so the listener can tell whether the app came back within that window.
 */
package app.monitor2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;


import com.qualafen.crashreporter.core.ApmLifecycleObserver;

/**
 * App 生命周期、会话监听(前后台监听)
 */
public class AppLifecycleMonitor {

    /**
     * Passed to onEnterForeground as isForeground. It is false from a background switch until the
     * 30-second reset task runs, so a quick return reports false. The flag is written on the loop
     * thread and read on the main thread, hence volatile.
     */
    private volatile boolean foreground = true;     //前景
    private ApmLifecycleObserver lifecycleObserver = new ApmLifecycleObserver(); //lifecycle观察者
    private ActivityStateListener listener;         //监听器
    private Application.ActivityLifecycleCallbacks callbacks;   //回调

    /**
     * Created eagerly; getInstance always returns this one object.
     */
    private static volatile AppLifecycleMonitor instance = new AppLifecycleMonitor();

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Activities currently between onActivityStarted and onActivityStopped. Opening B from A
         * gives A started (1), B started (2), A stopped (1), so the count never reaches zero and
         * no background switch is reported.
         */
        private int startedCount = 0;        //启动的计数
        /**
         * Starts true, so the first activity start after registration reports no foreground
         * switch.
         */
        private boolean isForeground = true; //前景

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {   //创建回调
            if (activity instanceof LifecycleOwner) {
                lifecycleObserver.onCreate((LifecycleOwner) activity);
            }
            // Also registers the observer for this activity's fragment events, including nested
            // fragments because of the true flag; onActivityDestroyed undoes this.
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(lifecycleObserver, true);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {                            //销毁回调
            if (activity instanceof LifecycleOwner) {
                lifecycleObserver.onDestroy((LifecycleOwner) activity);
            }
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleObserver);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity instanceof LifecycleOwner) {
                lifecycleObserver.onPause((LifecycleOwner) activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof LifecycleOwner) {
                lifecycleObserver.onResume((LifecycleOwner) activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityStarted(Activity activity) { //开启
            ++ startedCount;
            // Only the first start after a background switch fires onForeground; every other start
            // only raises the count.
            if (!isForeground) {
                isForeground = true;
                onForeground(activity);
            }
            if (activity instanceof LifecycleOwner) {
                lifecycleObserver.onStart((LifecycleOwner) activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) { //停止
            -- startedCount;
            // Zero means the last visible activity has stopped, which the code treats as the whole
            // app going to the background.
            if (startedCount == 0) {
                isForeground = false;
                onBackground(activity);
            }
            if (activity instanceof LifecycleOwner) {
                lifecycleObserver.onStop((LifecycleOwner) activity);
            }
        }

    }

    /**
     * The callbacks object is created on the first call and reused on later ones.
     */
    public void register(Application application) {
        if (callbacks == null) {
            callbacks = new LifecycleCallbacks();
        }
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    private void onForeground(final Activity activity) { //执行前景
        app.log3.Logger2.info("AppSessionMonitor", activity.getClass().getSimpleName() + ":后台->前台");
        if (listener != null) {
            listener.onEnterForeground(activity, foreground);
        }
    }

    private void onBackground(final Activity activity) {    //执行后台
        app.log3.Logger2.info("AppSessionMonitor", activity.getClass().getSimpleName() + ":前台->后台");
        if (listener != null) {
            listener.onEnterBackground(activity);
        }
        // Cleared after the listener call, so onEnterBackground runs while the flag still holds
        // its earlier value.
        foreground = false;
        // 切到后台30秒后重置前台标志
        Handlers.getLoopHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                foreground = true;
            }
        }, 30000L);
    }

    /**
     * Returns the eagerly created instance.
     */
    public static AppLifecycleMonitor getInstance() {
        return instance;
    }

    public ApmLifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    public void setListener(ActivityStateListener listener) {
        this.listener = listener;
    }

}
