/*
 * Sorts taps into single and double clicks for subclasses. Each click is timed against the
 * previous one: two clicks less than 300 ms apart pass the single-click runnable to handler.d and
 * the double-click runnable to handler.b; any other click passes the single-click runnable to
 * handler.c with 310.
 */
package feedback;

import android.view.View;

import com.badoo.mobile.WeakHandler;

/**
 * 单击或双击 延迟0.3秒点击事件处理 防止快速多次点击
 */
public abstract class ClickDebouncer implements View.OnClickListener {

    public long previousClickTime = 0;
    public long lastClickTime = 0;

    public Runnable singleClickRunnable = new Runnable() {
        @Override
        public void run() {
            onSingleClick();
        }
    };

    public Runnable doubleClickRunnable = new Runnable() {
        @Override
        public void run() {
            onDoubleClick();
        }
    };

    public WeakHandler handler = new WeakHandler();

    @Override
    public void onClick(View view) {
        previousClickTime = lastClickTime;
        lastClickTime = System.currentTimeMillis();
        // Example: clicks at 1000 and 1200 ms differ by 200, so they pair. Both times are then
        // reset to 0, so a third click at 1300 is compared with 0 and does not form another
        // double.
        if (lastClickTime - previousClickTime < 300) {
            lastClickTime = 0L;
            previousClickTime = 0L;
            handler.d(singleClickRunnable);
            handler.b(doubleClickRunnable);
            return;
        }

        handler.c(singleClickRunnable, 300 + 10);
    }

    public abstract void onSingleClick();

    public abstract void onDoubleClick();
}
