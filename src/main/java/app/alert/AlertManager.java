/*
 * Static entry point that routes alerts and notices to the Activity currently attached.
 * attachActivity, refreshActivity and detachActivity keep a weak reference to that Activity and
 * dismiss pending work when it changes or is destroyed. Show requests go to a lazily created
 * AlertDispatcher, which later calls back into showAlert and handleAction. Those forward to the
 * AlertCallback registered with setCallback, which is needed for anything to be displayed.
 */
package app.alert;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.iqiyi.ishow.beans.CommonAlertAction;

import java.lang.ref.WeakReference;

import app.util4.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多条弹窗的时候，只展示最后一个
 */
public class AlertManager {
    public static WeakReference<Context> currentContext;
    public static AlertCallback alertCallback;
    public static AlertDispatcher alertDispatcher;

    public static void showNotice(String notice) {
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        if (alertDispatcher == null) {
            alertDispatcher = new AlertDispatcher();
        }
        alertDispatcher.showNotice(getCurrentContext(), notice);
    }

    public static void dismissAll() {
        if (alertDispatcher != null) {
            alertDispatcher.dismiss();
        }
        if (alertCallback != null) {
            alertCallback.dismiss();
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found; a base context that is
     * neither one yields null.
     */
    public static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static void showAlertAction(CommonAlertAction alertAction) {
        // Rejects null or empty action lists. The next check drops any alert with more than two
        // actions, so an alert with three actions shows nothing.
        if (alertAction == null || alertAction.actions == null || alertAction.actions.size() == 0) {
            return;
        }
        if (alertAction.actions.size() > 2) {
            return;
        }
        if (alertDispatcher == null) {
            alertDispatcher = new AlertDispatcher();
        }
        alertDispatcher.showAlertAction(getCurrentContext(), alertAction);

    }


    /**
     * Returns null for an empty string or whenever Gson throws, so callers must check the result.
     */
    public static <T> T parseJson(Intent data, String json, Class<T> clazz) {
        T alertInfo = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                alertInfo = AppUtils.gson.fromJson(json, clazz);
            }
        } catch (Exception ignore) {
        }
        return alertInfo;
    }


    public static String handleJsonParam(Context context, Lifecycle intent, Intent data) {
        String param = null;
        try {
            if (data != null) {
                param = data.getStringExtra("json_param");

                // The JSON is parsed only when a context and the lifecycle argument are present.
                // The raw extra is returned either way, even after a JSONException.
                if (!TextUtils.isEmpty(param) && context != null && intent != null) {
                    JSONObject jsonObject = new JSONObject(param);
                    if (jsonObject.has("action")) {
                        String action = jsonObject.getString("action");
                        // An action value that is not a JSON object is converted with
                        // AppUtils.queryStringToJson before it is queued as a short 800 ms notice.
                        if (!AppUtils.isJsonObject(action)) {
                            action = AppUtils.queryStringToJson(action);
                        }
                        if (alertDispatcher == null) {
                            alertDispatcher = new AlertDispatcher();
                        }
                        if (!TextUtils.isEmpty(action)) {
                            alertDispatcher.showShortNotice(context, action);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }


    public static boolean handleAction(Context context, String action) {
        if (alertCallback != null) {
            return alertCallback.handleAction(context, action);
        } else if (alertDispatcher != null) {
            alertDispatcher.dismiss();
        }
        return false;
    }


    public static void showAlert(Context context, CommonAlertAction alertAction) {
        if (alertCallback != null) {
            if (context == null) {
                return;
            }
            Activity activity = findActivity(context);
            // Alerts are shown only for FragmentActivity hosts; other contexts are ignored without
            // any signal.
            if (activity instanceof FragmentActivity) {
                alertCallback.showAlert(((FragmentActivity) activity), alertAction);
            }
        }
    }


    public static void startActivitySafely(Intent intent, Context activity, Fragment fragment, int requestCode) {
        // A fragment takes precedence: when one is given, the activity argument is never used, and
        // nothing starts unless the fragment is attached and added.
        if (fragment != null) {
            if (fragment.getActivity() != null && fragment.isAdded()) {
                fragment.startActivityForResult(intent, requestCode);
            }
            return;
        }
        if (activity instanceof Activity) {
            if (!((Activity) activity).isFinishing()) {
                ((Activity) activity).startActivityForResult(intent, requestCode);
            }
        } else {
            // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // and no result comes back in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }


    public static void setCurrentActivity(Activity context, boolean destroyed) {
        if (destroyed) {
            // Only the Activity currently tracked is cleared, so destroying an older Activity
            // after a new one has attached leaves the new one in place.
            if (currentContext != null && currentContext.get() == context) {
                currentContext = null;
                dismissAll();
            }
        } else {
            if (alertDispatcher != null) {
                Context dc = alertDispatcher.getContext();
                // Work queued for a different Activity is cancelled before switching, so it never
                // appears on the newly attached one.
                if (dc != null && dc != context) {
                    dismissAll();
                }
            }
            currentContext = new WeakReference<>(context);
        }
    }

    public static Context getCurrentContext() {
        if (currentContext != null) {
            return currentContext.get();
        }
        return null;
    }

    public static void setCallback(AlertCallback callback) {
        alertCallback = callback;
    }

    public static void attachActivity(Activity context) {
        setCurrentActivity(context, false);
    }

    public static void detachActivity(Activity context) {
        setCurrentActivity(context, true);
    }

    public static void refreshActivity(Activity context) {
        setCurrentActivity(context, false);
    }

}
