/*
 * Floating overlay panel that shows two stacked text areas and can be dragged around the screen
 * through the shared WindowHelper window manager and layout params. Touch handling records the
 * finger offset within the view on press, then on each move places the window so that same point
 * stays under the finger. A quick tap without travel empties the two text buffers and shows a
 * fixed label in both views. The constructor needs WindowHelper.windowManager already set, because
 * it reads the screen size from its default display.
 */
package org.velreren.android.pingback.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import device.DisplayUtils;

import ui.window.WindowHelper;

/**
 * View for Pingback view list pop window.
 *
 * @hide
 */
public class PingbackPopView extends LinearLayout {
    public boolean moved = false;

    public TextView topView;
    public TextView bottomView;
    public float touchX;
    public float touchY;
    public float downX;
    public float downY;
    /**
     * Raw screen coordinates and wall-clock times at press and release, used only to tell a tap
     * from a drag.
     */
    public float pressRawX, pressRawY, releaseRawX, releaseRawY;
    public long pressTime, releaseTime;

    /**
     * Fixed at construction and subtracted from every raw y, so window positions are measured
     * below the status bar.
     */
    public final int statusBarHeight;
    public int screenWidth;
    public int screenHeight;

    /**
     * Text buffers for the two views; the tap handler empties them but nothing in this class fills
     * them.
     */
    public StringBuilder topText = new StringBuilder();
    public StringBuilder bottomText = new StringBuilder();

    public PingbackPopView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PingbackPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        screenWidth = WindowHelper.windowManager.getDefaultDisplay().getWidth();
        screenHeight = WindowHelper.windowManager.getDefaultDisplay().getHeight();

        statusBarHeight = getStatusBarHeight(context);
        topView = new TextView(context);
        bottomView = new TextView(context);

        topView.setTextSize(DisplayUtils.dipToPx(context, 3.5F));
        bottomView.setTextSize(DisplayUtils.dipToPx(context, 3.0F));
        topView.setTextColor(Color.WHITE);
        bottomView.setTextColor(Color.WHITE);
        this.setOrientation(LinearLayout.VERTICAL);

        // One params object with weight 1 for both children, so the vertical layout splits its
        // height evenly between the two.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        topView.setBackgroundColor(0xbb003300);
        bottomView.setBackgroundColor(0xbb000033);
        this.addView(topView, lp);
        this.addView(bottomView, lp);
    }

    /**
     * Looks up the status_bar_height dimension id from the platform's internal R class by
     * reflection and converts it to pixels; returns -1 if any step throws.
     */
    public static int getStatusBarHeight(final Context context) {
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * Example: a finger at raw (300, 560) with a 60 px status bar gives touch (300, 500); if it
     * pressed at (40, 20) inside the view, the window moves to (260, 480).
     */
    public final void updateWindowPosition() {
        WindowManager.LayoutParams layoutParams = WindowHelper.layoutParams;
        layoutParams.x = (int) (touchX - downX);
        layoutParams.y = (int) (touchY - downY);
        WindowHelper.windowManager.updateViewLayout(PingbackPopView.this,
                WindowHelper.layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed before the switch so every action, including the first move, uses the current
        // finger position.
        touchX = event.getRawX();
        touchY = event.getRawY() - statusBarHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // View-relative coordinates give the grab offset that updateWindowPosition
                // subtracts.
                downX = event.getX();
                downY = event.getY();
                pressRawX = event.getRawX();
                pressRawY = event.getRawY();
                pressTime = System.currentTimeMillis();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                updateWindowPosition();
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                releaseRawX = event.getRawX();
                releaseRawY = event.getRawY();
                releaseTime = System.currentTimeMillis();

                // a short tap without movement clears both views
                if (releaseTime - pressTime < 500) {
                    // Both axes must stay under 20 px: a 10 px wobble still counts as a tap, while
                    // a 25 px drag on either axis does not.
                    if (Math.abs(pressRawX - releaseRawX) < 20 && Math.abs(pressRawY - releaseRawY) < 20) {
                        topText.setLength(0);
                        bottomText.setLength(0);

                        topView.setText("清屏");
                        bottomView.setText("清屏");
                    }
                }
                break;
            default:
                break;
        }

        // Consuming every event, including ACTION_DOWN, is what keeps the move and up events
        // coming to this view.
        return true;
    }
}
