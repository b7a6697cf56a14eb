package app.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import fingerprint4.FingerPrintSpHolder;
import fingerprint.core.app.context.AppContextHolder;
import fingerprintutil.FingerPrintLoader;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	
	public final WindowHooker registrar;
	
	public LifecycleCallbacks(WindowHooker wh) {
		registrar = wh;
	}
	
	@Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
		FpDebugLog.log("onActivityCreated:" + activity.getLocalClassName());
		
		if(WindowHooker.pendingHooks > 0) {
			WindowHooker.pendingHooks--;
			registrar.hookTouchCallback(activity);
		}
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
		FpDebugLog.log("onActivityDestroyed:" + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
		FpDebugLog.log("onActivityPaused:" + activity.getLocalClassName());
    }
	
	@Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		FpDebugLog.log("onActivitySaveInstanceState:" + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
		FpDebugLog.log("onActivityResumed:" + activity.getLocalClassName());
		if(UsageTracker.activityPathEnabled) {
			long now = System.currentTimeMillis();
			long intval = UsageTracker.lastActivityTime != 0 ? now - UsageTracker.lastActivityTime : now;
			UsageTracker.lastActivityTime = System.currentTimeMillis();
			UsageTracker.activityPaths.add(activity.getLocalClassName() + "," + intval);
			if(UsageTracker.activityPaths.size() % 5 == 0) {
				if(UsageTracker.activityPaths.isFull()) {
					UsageTracker.activityPathEnabled = false;
				}
				String lifecycle = FingerPrintLoader.join(";", UsageTracker.activityPaths);
				FingerPrintSpHolder.provider.set(AppContextHolder.context, "activity_path", lifecycle);
			}
		}
    }

    @Override
    public void onActivityStarted(Activity activity) {
        FpDebugLog.log("onActivityStarted:" + activity.getLocalClassName());
        WindowHooker.startedCount++;
        if(WindowHooker.startedCount == 1) {
            FpDebugLog.log("onActivityStarted", "" + WindowHooker.startedCount);
            UsageTracker.recordLifecycle(activity, false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        FpDebugLog.log("onActivityStopped:" + activity.getLocalClassName());
        WindowHooker.startedCount--;
        if(WindowHooker.startedCount == 0) {
            FpDebugLog.log("onActivityStopped", "" + WindowHooker.startedCount);
            UsageTracker.recordLifecycle(activity, true);
        }
    }
}
