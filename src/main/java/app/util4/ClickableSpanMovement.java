/*
 * A TextView movement method that turns a tap on a ClickableSpan into that span's onClick. It maps
 * the touch point to a character offset, looks up clickable spans there, and fires the first one
 * on ACTION_UP. Every touch event is reported as handled. One shared instance comes from
 * getInstance.
 */
package app.util4;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 *
 *  解决ClickableSpan的背景会有点击反馈问题
 */

public class ClickableSpanMovement extends BaseMovementMethod {
    public static ClickableSpanMovement sInstance;

    public static ClickableSpanMovement getInstance() {
        if (sInstance == null) {
            synchronized (ClickableSpanMovement.class) {
                if (sInstance == null) {
                    sInstance = new ClickableSpanMovement();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable spannable, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Subtracting padding and adding scroll converts view coordinates into the layout
            // coordinates that getLineForVertical and getOffsetForHorizontal expect.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = spannable.getSpans(off, off, ClickableSpan.class);

            if (links.length != 0) {
                // Only the first span at the offset is clicked. DOWN is consumed without action so
                // that the later UP reaches this method.
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
            }
            return true;
        }
        // Every other action, such as MOVE or CANCEL, is also reported as handled, so this method
        // does no scrolling or selection.
        return true;
    }
}
