/*
 * Declares two methods that each receive a MotionEvent.
 */
package app.banner;

import android.view.MotionEvent;

public interface TouchEventHandler {
    void dispatchTouchEvent(MotionEvent e);

    void handleTouch(MotionEvent e);

}
