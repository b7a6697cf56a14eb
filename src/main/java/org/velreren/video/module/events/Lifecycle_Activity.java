package org.velreren.video.module.events;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * An event of the splash or home activity's lifecycle that EventMetro hands to the modules; it
 * carries the activity it is about.
 */
public class Lifecycle_Activity {

    private WeakReference<Activity> mActivity;

    public Lifecycle_Activity setActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
        return this;
    }

    public Activity getActivity() {
        return mActivity == null ? null : mActivity.get();
    }
}
