package app.update;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {

    public WeakReference<Activity> activityRef;
    public static ActivityHolder instance = new ActivityHolder();

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;

    }

    public static ActivityHolder getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }


}
