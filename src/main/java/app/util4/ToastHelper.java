/*
 * Shows toasts from any thread while suppressing quick repeats. The convenience show methods
 * resolve the text and call showOnMainThreadSafe, which hands work to the main thread when needed;
 * showIfChanged then drops repeats, and showToast chooses between a custom layout toast and a
 * library toast. On API 25 each toast's internal handler is wrapped by reflection in SafeHandler.
 * setAppContext must run before showing, since toasts and string lookups use the stored context.
 */
package app.util4;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.config6.RuntimeUtils;
import app.notify.AppHelper;

import com.iqiyi.ishow.qxcommon.R;

import java.lang.reflect.Field;

import org.velreren.basecore.widget.ToastUtils;

public class ToastHelper {
    public static Field toastTnField;
    public static Field toastHandlerField;
    public static CharSequence lastMessage;
    public static long lastShowTime;
    public static boolean standMode;

    static {
        // The reflected fields are looked up once. If the lookup fails they stay null, and
        // hookToastHandler then fails inside its own try and only prints.
        if (Build.VERSION.SDK_INT == 25) {
            try {
                toastTnField = Toast.class.getDeclaredField("mTN");
                toastTnField.setAccessible(true);
                toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
                toastHandlerField.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            Class clazz = Class.forName("com.iqiyi.ishow.BuildConfig");
            Field field = clazz.getDeclaredField("isStandMode");
            // getBoolean ignores its argument for a static field. A missing class or field leaves
            // standMode false.
            standMode = field.getBoolean(field);
        } catch (ClassNotFoundException|IllegalAccessException|NoSuchFieldException e) {
        }
    }
    public static Context appContext;

    //一定时间内相同Toast不重复弹出
    public static void showIfChanged(int containerId, CharSequence text, int duration) {
        // A different text shows at once; the same text shows only if more than 1000 ms have
        // passed since the previous call.
        if(!TextUtils.equals(lastMessage,text)){
            showToast(containerId, text, duration);
        }else{
            if(System.currentTimeMillis()-lastShowTime>1000){
                showToast(containerId, text, duration);
            }
        }
        // Updated even when the toast was suppressed. With calls at 0, 600 and 1200 ms, only the
        // first shows, because 1200 is compared with 600.
        lastMessage = text;
        lastShowTime = System.currentTimeMillis();
    }

    public static Toast makeToast(Context context) {
        // Built on the application context with empty text; the caller sets the text and duration
        // afterwards.
        Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        if (Build.VERSION.SDK_INT == 25) {
            hookToastHandler(toast);
        }

        return toast;
    }

    public static Toast createLayoutToast(int containerId, CharSequence text, int duration) {
        Toast toast = makeToast(getAppContext());
        toast.setDuration(duration);

        // Layout 0, or a layout with no tv_tip view, falls back to the standard toast text. Only a
        // layout with tv_tip becomes a centred custom view.
        if (containerId != 0) {
            View view = LayoutInflater.from(getAppContext()).inflate(containerId, null);
            TextView tip = view.findViewById(R.id.tv_tip);
            if (tip != null) {
                tip.setText(text);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER,0,0);
            } else {
                toast.setText(text);
            }
        } else {
            toast.setText(text);
        }

        return toast;
    }

    public static void hookToastHandler(Toast toast) {

        try {
            Object object = toastTnField.get(toast);
            Handler handler = (Handler) toastHandlerField.get(object);
            // Replaces the toast's internal handler with a SafeHandler around the original, so its
            // messages still reach the original through delegate.
            toastHandlerField.set(object, new SafeHandler(handler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(int layoutResId, CharSequence text, int duration) {
        Toast toast;

        try {
            // Release builds, or builds where this version check is true, use the layout toast.
            // Other debug builds use the layout toast only in stand mode and the library toast
            // otherwise.
            if (!RuntimeUtils.getDebugBuild() || VersionChecker.isUpdateRequired("9.0", "7.0")) {
                toast = createLayoutToast(layoutResId, text, duration);
            } else {
                if (standMode) {
                    toast = createLayoutToast(layoutResId, text, duration);
                } else {
                    toast = createUtilsToast(text, duration);
                }
            }

            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLayoutRes(int layoutResId, int textId) {
        String text = getAppContext().getString(textId);
        // A duration of 0 equals Toast.LENGTH_SHORT.
        showOnMainThreadSafe(layoutResId, text, 0);
    }

    public static void showLayoutText(int layoutResId, CharSequence text) {
        showOnMainThreadSafe(layoutResId, text, 0);
    }

    public static void showLongRes(int textId) {
        String text = getAppContext().getString(textId);
        showLongText(text);
    }

    public static void showLongText(CharSequence text) {
        showOnMainThreadSafe(0, text, Toast.LENGTH_LONG);
    }

    public static void showShortRes(int textId) {
        showLayoutResMessage(0, textId);
    }

    public static void showRes(int textId) {
        showShortRes(textId);
    }

    public static void showLayoutResMessage(int layoutResId, int textId) {
        String text = getAppContext().getString(textId);
        showLayoutMessage(layoutResId, text);
    }

    public static void showLayoutMessage(int layoutResId, CharSequence text) {
        showOnMainThreadSafe(layoutResId, text, 0);
    }

    public static void show(CharSequence text) {
        showText(text);
    }

    public static void showText(CharSequence text) {
        showLayoutMessage(0, text);
    }

    /** A warning, such as a refused unsafe link: the same centred error toast as the network tips. */
    public static void showWarning(CharSequence text) {
        showLayoutMessage(R.layout.layout_toast_error, text);
    }

    public static void showToast(int layoutResId, CharSequence text) {
        showLayoutMessage(layoutResId, text);
    }

    public static void showToast(Context context, CharSequence text) {
        // The context argument is ignored; the stored app context is used.
        showText(text);
    }

    public static void show(Context context, CharSequence text) {
        showText(text);
    }

    public static void showOnMainThread(int layoutResId, CharSequence text, int duration) {
        showIfChanged(layoutResId, text, duration);
    }

    public static void showOnMainThreadSafe(final int layoutResId, final CharSequence text, final int duration) {
        // Null or empty text is dropped before any thread hop.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Off the main thread, the call goes to AppHelper.post so the duplicate check and showing
        // stay on one path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMainThread(layoutResId, text, duration);
        } else {
            AppHelper.post(new Runnable() {
                @Override
                public void run() {
                    showOnMainThread(layoutResId, text, duration);
                }
            });
        }
    }

    public static class SafeHandler extends Handler {
        public Handler delegate;

        public SafeHandler(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage calls handleMessage below, which forwards to the original
                // handler. Any exception there is printed instead of propagating.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            delegate.handleMessage(msg);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Toast createUtilsToast(CharSequence text, int duration) {
        return ToastUtils.makeText(getAppContext(), text, duration);

    }

    public static void setAppContext(Context appContext) {
        ToastHelper.appContext = appContext;
    }
}
