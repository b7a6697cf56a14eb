package app.monitor;

import android.app.Activity;
import android.app.Application;
import android.view.Window;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

public class WindowHooker {
	
	public static int startedCount = 0;
	public static int pendingHooks = 8;
	/** 1 once an activity was already open when the callbacks were registered. */
	public static int activityState = 0;
	
	public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	
	public static class Holder {  
        public static WindowHooker instance = new WindowHooker();  
    } 

	// 包装 Activity 窗口的回调，用于记录触摸事件
	public final void hookTouchCallback(Activity activity) {
		if(activity == null)
			return;

		FpDebugLog.log("registerActivityTouchCallback:" + activity.getPackageName());
		Window w = activity.getWindow();
		Window.Callback cb = w.getCallback();
		w.setCallback(new TouchCallback(cb));
	}

	// The activity already open when the callbacks are registered gets the hook that later ones get in onActivityCreated
	public final void setCurrentActivity(Activity activity) {
		if (activity != null && pendingHooks > 0) {
			pendingHooks--;
			hookTouchCallback(activity);
		}
	}
	
}
