/*
 * Routes integer events that carry a Bundle to callbacks, and keeps the list of open activities so
 * they can all be finished together. Codes below 9 go to a per-activity map that register fills.
 * Codes 9 and up go to a global map, which the constructor fills with two exit handlers. Both
 * handlers call exitApp, which closes the keyboard, reports a result code and message through
 * PayActivityNames, and finishes every tracked activity. Activities reach the shared instance
 * through getInstance, add themselves on create and unregister on destroy.
 */
package paymentui;

import android.app.Activity;
import android.os.Bundle;

import entry.PayActivityNames;
import app.valdavel.KeyboardPopup;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityEventHub {
    public Map<Activity, Map<Integer, BundleCallback>> activityCallbacks;
    public List<Activity> activities = new ArrayList<>();
    public Map<Integer, BundleCallback> globalCallbacks = new HashMap<>();
    public String pageTag = "";

    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully built hub to
     * other threads.
     */
    public static volatile ActivityEventHub instance;

    public static ActivityEventHub getInstance() {
        if (instance == null) {
            synchronized (ActivityEventHub.class) {
                // This second check, inside the lock, stops two threads that both saw null from
                // each creating a hub.
                if (instance == null) {
                    instance = new ActivityEventHub();
                }
            }
        }
        return instance;
    }

    public ActivityEventHub() {
        registerTagCallback();
        registerExitCallback();
    }

    // Codes from 9 upwards are handled by the global callbacks.
    public final boolean isActivityCode(int eventId) {
        return eventId >= 9;
    }

    public final void registerExitCallback() {
        // Code 10 exits with result -199 and an empty message.
        this.globalCallbacks.put(10, new BundleCallback() {
            @Override
            public void onBundle(Bundle bundle) {
                ActivityEventHub.this.exitApp(-199, "");
            }
        });
    }

    public final void finishAllActivities() {
        // Finishes activities from the newest back to the oldest, then empties the list, so a
        // later call does not finish them again.
        for (int index = this.activities.size() - 1; index >= 0; index--) {
            this.activities.get(index).finish();
        }
        this.activities.clear();
    }

    public final void exitApp(int code, String message) {
        KeyboardPopup.closeKeyboard();
        PayActivityNames.notifyResult(code, message);
        finishAllActivities();
    }

    public final void registerTagCallback() {
        // Code 9 exits with result 1. Its message is the page tag last stored through setPageTag,
        // read from the shared instance.
        this.globalCallbacks.put(9, new BundleCallback() {
            @Override
            public void onBundle(Bundle bundle) {
                ActivityEventHub.this.exitApp(1, ActivityEventHub.getInstance().getPageTag());
            }
        });
    }

    public final void dispatchGlobal(int eventId, Bundle bundle) {
        // A code with no global callback is ignored. The constructor registers only 9 and 10.
        BundleCallback bundleCallback = this.globalCallbacks.get(eventId);
        if (bundleCallback == null) {
            return;
        }
        bundleCallback.onBundle(bundle);
    }

    public void dispatch(Activity activity, int eventId, Bundle bundle) {
        if (isActivityCode(eventId)) {
            dispatchGlobal(eventId, bundle);
            return;
        }
        // Callbacks are looked up by the activity that sent the event, so an activity triggers
        // only the handlers it registered itself.
        Map<Integer, BundleCallback> map = this.activityCallbacks.get(activity);
        if (map == null) {
            return;
        }
        BundleCallback bundleCallback = map.get(eventId);
        if (bundleCallback == null) {
            return;
        }
        bundleCallback.onBundle(bundle);
    }

    public void register(Activity activity, int eventId, BundleCallback bundleCallback) {
        if (this.activityCallbacks == null) {
            this.activityCallbacks = new HashMap<>();
        }
        if (this.activityCallbacks.get(activity) == null) {
            this.activityCallbacks.put(activity, new HashMap<>());
        }
        Map<Integer, BundleCallback> map = this.activityCallbacks.get(activity);
        // The first callback registered for a code stays in place; later registrations by the same
        // activity for that code are dropped.
        if (!map.containsKey(eventId)) {
            map.put(eventId, bundleCallback);
        }
    }

    /**
     * Callbacks are removed for the activity whether or not it is still in the list.
     */
    public void unregister(Activity activity) {
        if (this.activityCallbacks != null) {
            Map<Integer, BundleCallback> map = this.activityCallbacks.remove(activity);
            if (map != null) {
                map.clear();
            }
        }
        this.activities.remove(activity);
    }

    public void addActivity(Activity activity) {
        this.activities.add(activity);
    }

    public void setPageTag(String tag) {
        this.pageTag = StringUtils2.nullToEmpty(tag);
    }

    public String getPageTag() {
        return this.pageTag;
    }
}
