/*
 * ViewPager that ignores only the RuntimeException raised when a recycled bitmap is drawn. After
 * each draw, if a callback is set, it runs that callback once, mDelayTime milliseconds later.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class DispatchDrawViewPager extends QiyiViewPager {

    /**
     * Delay in milliseconds passed to postDelayed before the draw callback fires.
     */
    public int mDelayTime = 2500;

    public DispatchDrawViewPager(Context context) {
        super(context);

    }
    public DispatchDrawViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private DrawEvent event;

    public void setDrawCallback(DrawEvent callback) {
        event = callback;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (RuntimeException e) {
            // Only this message is ignored; any other runtime exception is rethrown.
            if (e.getMessage() != null && e.getMessage().contains("Canvas: trying to use a recycled bitmap")) {
                // ignore drawing of an already recycled bitmap
            } else {
                throw e;
            }
        }
        if (null != event) {
            // Every draw made while a callback is set posts another runnable. The first to run
            // clears event, so the later ones find it null and do nothing.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (event != null) {
                        event.onDispatchDraw();
                        event = null;
                    }
                }
            }, mDelayTime);
        }
    }

    public interface DrawEvent {
        public void onDispatchDraw();
    }
}
