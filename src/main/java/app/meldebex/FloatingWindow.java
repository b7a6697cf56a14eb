/*
 * Creates, places and adds the FloatingLiveView as an overlay window, and tracks in attached
 * whether it is currently added to the WindowManager. show must run first: it builds the view and
 * its LayoutParams and caches the WindowManager that dismiss, hide and reattach use. The other
 * public methods forward mic state, messages and audience counts to the view and ignore them while
 * no view exists.
 */
package app.meldebex;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.iqiyi.melmetor.live.onlive.LiveShowFragment;

import app.widget.DensityUtils;

/**
 * Owns the overlay {@link FloatingLiveView} shown above other apps during a live broadcast.
 */
public class FloatingWindow {
    public FloatingLiveView floatingView;

    public WindowManager windowManager;

    public WindowManager.LayoutParams layoutParams;

    public boolean attached;

    public LiveShowFragment fragment;

    public FloatingWindow(LiveShowFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Builds a new view and new params on each call; the view and params share one params object,
     * so drags change the values that reattach reuses.
     */
    public void show() {
        layoutParams = new WindowManager.LayoutParams();
        WindowManager wm = getWindowManager(fragment.getContext());
        floatingView = new FloatingLiveView(fragment);
        // API 26 and above require TYPE_APPLICATION_OVERLAY for overlays; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // Without key focus, key input goes on to the window behind the overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = 0x800033;

        //获取屏幕宽高
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Relies on the getWindowManager call above having filled the windowManager field.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        //取中心点
        layoutParams.x = (width - DensityUtils.dpToPx(fragment.getContext(), 124.0f)) / 2;
        layoutParams.y = (height - DensityUtils.dpToPx(fragment.getContext(), 36.0f)) / 2;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatingView.setParams(layoutParams);
        wm.addView(floatingView, layoutParams);
        attached = true;
    }

    public final WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Removes at once when attached; attached is cleared either way.
     */
    public void dismiss() {
        if (attached) {
            windowManager.removeViewImmediate(floatingView);
        }
        attached = false;
    }

    /**
     * Changes the icon only; the fragment is not called back.
     */
    public void setMicMuted(final boolean mute) {
        if (floatingView != null) {
            floatingView.setMicMuted(mute);
        }
    }

    public void addMessage(String message){
        if (floatingView != null){
            floatingView.addMessage(message);
        }
    }

    public void hide() {
        // removeView throws for a view that is not in a window, hence the isAttachedToWindow
        // check. attached is cleared once the view is removed.
        boolean visible = floatingView.isAttachedToWindow();
        if (attached && visible) {
            if (windowManager != null) {
                windowManager.removeView(floatingView);
                attached = false;
            }
        }
    }

    public void setAudienceNum(String audienceNum) {
        if (floatingView != null){
            floatingView.setAudienceNum(audienceNum);
        }
    }

    /**
     * Re-adds the existing view with the shared params, only after dismiss() or hide() has cleared
     * attached.
     */
    public void reattach() {
        if (!attached) {
            windowManager.addView(floatingView, layoutParams);
        }
        attached = true;
    }

    /**
     * Reports the tracked flag, not the view's own window state.
     */
    public boolean isShowing() {
        return attached;
    }
}
