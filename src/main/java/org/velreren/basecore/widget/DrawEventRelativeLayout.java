/*
 * RelativeLayout that runs a callback once, posted after the first dispatchDraw that follows
 * setDrawCallback.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DrawEventRelativeLayout extends RelativeLayout {


    public DrawEventRelativeLayout(Context context) {
        super(context);

    }

    public DrawEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawEvent event;

    public void setDrawCallback(DrawEvent callback) {
        event = callback;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Copied to a local so the posted runnable keeps this callback after the field is cleared.
        final DrawEvent callBack = event;
        if (null != callBack) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onDispatchDraw();
                }
            });
            // Cleared at once, so later draws post nothing until a new callback is set.
            event = null;
        }
    }

    public interface DrawEvent {
        public void onDispatchDraw();
    }
}
