/*
 * Keeps a process-wide list of live activities in registration order. Base activities register in
 * onCreate and unregister in onDestroy, so the newest entry is the top activity and finishAll can
 * close every one still listed.
 */
package app.base2;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public enum ActivityStack {
    INSTANCE;

    public List<Activity> activities = new LinkedList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** The last registered activity that has not unregistered yet, or null. */
    public Activity getTopActivity() {
        return activities == null || activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void register(Activity activity) {
        try {
            if (this.activities != null) {
                this.activities.add(activity);
            }
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
    }

    public void unregister(Activity activity) {
        try {
            if (this.activities != null) {
                // List.remove drops only the first equal entry, so an activity registered twice
                // stays listed once.
                this.activities.remove(activity);
            }
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
    }

    public void finishAll() {
        try {
            if (this.activities != null) {
                Iterator<Activity> iterator = this.activities.iterator();

                while (iterator.hasNext()) {
                    // finish only asks the activity to close; the entry is removed later, when its
                    // onDestroy calls unregister.
                    iterator.next().finish();
                }
            }
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
    }
}
