package app.monitor;

import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import fingerprint4.FingerPrintSpHolder;
import fingerprint.core.app.context.AppContextHolder;
import fingerprintutil.FingerPrintLoader;

public class TouchCallback implements Window.Callback {

    public Window.Callback delegate;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        delegate.dispatchTouchEvent(event);

        if(event.getAction() == MotionEvent.ACTION_UP) {
            if(UsageTracker.touchEnabled) {
                UsageTracker.touchCountdown--;
                if(UsageTracker.touchCountdown <= 0) {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    float pressure = event.getPressure();
                    float size = event.getSize();
                    FpDebugLog.log("=========appendTouchEventData======= x: " + x + ""
                            + y + ", pressure: " + pressure + ", size: " + size);
                    UsageTracker.touchSizes.add(size);
                    long now = System.currentTimeMillis();
                    long intval = UsageTracker.lastTouchTime != 0 ? now - UsageTracker.lastTouchTime : now;
                    UsageTracker.lastTouchTime = System.currentTimeMillis();
                    String activityName = "null";
                    if(FingerPrintLoader.getTopActivity() != null) {
                        activityName = FingerPrintLoader.getTopActivity().getLocalClassName();
                    }
                    UsageTracker.touchTimes.add(intval + "," + activityName);
                    UsageTracker.touchLocations.add(x + "," + y);

                    if(UsageTracker.touchSizes.isFull()) {
                        UsageTracker.touchEnabled = false;
                        WindowHooker.pendingHooks = 0;
                        String touchStr = FingerPrintLoader.join(";", UsageTracker.touchSizes);
                        FingerPrintSpHolder.provider.set(AppContextHolder.context, "touch_detail", touchStr);
                        String touchLoc = FingerPrintLoader.join(";", UsageTracker.touchLocations);
                        FingerPrintSpHolder.provider.set(AppContextHolder.context, "touch_location", touchLoc);

                        String touchTime = FingerPrintLoader.join(";", UsageTracker.touchTimes);
                        FingerPrintSpHolder.provider.set(AppContextHolder.context, "touch_time", touchTime);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        delegate.dispatchGenericMotionEvent(event);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        delegate.dispatchKeyEvent(event);
        return false;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        delegate.dispatchKeyShortcutEvent(event);
        return false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        delegate.dispatchPopulateAccessibilityEvent(event);
        return false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        delegate.dispatchTrackballEvent(event);
        return false;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        delegate.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        delegate.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {
        delegate.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        delegate.onCreatePanelMenu(featureId, menu);
        return false;
    }

    @Override
    public View onCreatePanelView(int featureId) {
        delegate.onCreatePanelView(featureId);
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        delegate.onMenuItemSelected(featureId, item);
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        delegate.onMenuOpened(featureId, menu);
        return false;
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        delegate.onPreparePanel(featureId, view, menu);
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        delegate.onSearchRequested();
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        delegate.onSearchRequested();
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        delegate.onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        delegate.onWindowStartingActionMode(callback);
        return null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        if(Build.VERSION.SDK_INT >= 23) {
            delegate.onWindowStartingActionMode(callback, type);
        }
        return null;
    }

    public TouchCallback(Window.Callback cb) {
        delegate = cb;
    }
}
