/*
 * Records where each touch went down and up, in this view's own coordinates, before passing the
 * event on. It can report its on-screen bounds and those touch points as underscore-joined strings
 * under KEY_SIA and KEY_DUPOS. It can also clip its drawing to a rounded rectangle whose radius
 * comes from the round_radius attribute or from setRoundLayoutRadius, and onLayout rebuilds that
 * path for the current size.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.log3.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.velreren.widget.R;

public class EventRelativeLayout extends RelativeLayout {

    public static final String KEY_BLOCK_TYPE = "blockType";
    public static final String KEY_SIA = "sia";
    public static final String KEY_DUPOS = "dupos";

    private static final String TAG = "EventRelativeLayout";

    /**
     * The clip outline. onLayout and setRoundLayoutRadius keep it in step with rectF and
     * roundLayoutRadius.
     */
    private Path roundPath;
    private float roundLayoutRadius;
    private RectF rectF;

    /**
     * Screen bounds, filled in as a side effect of getCoordinate and stale until it is called.
     */
    private int mAdLeft = 0;
    private int mAdTop = 0;
    private int mAdRight = 0;
    private int mAdBottom = 0;

    /**
     * Touch points relative to this view's top-left corner, truncated to int. They are zero until
     * the first touch.
     */
    private int mDownX = 0;
    private int mDownY = 0;
    private int mUpX = 0;
    private int mUpY = 0;

    public EventRelativeLayout(Context context) {

        super(context);
        init(context, null);
    }

    public EventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public EventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A ViewGroup otherwise skips draw() when it has nothing of its own to draw, and the
        // rounded clip would then never be applied.
        setWillNotDraw(false);
        roundLayoutRadius = 0;
        roundPath = new Path();
        rectF = new RectF();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EventRelativeLayout);
            roundLayoutRadius = a.getDimensionPixelSize(R.styleable.EventRelativeLayout_round_radius, 0);
            a.recycle();
        }
    }

    private void recordEventXY(MotionEvent event) {
        // getAction() is compared unmasked, so only the first pointer's down and the final up
        // match. Secondary pointer events fall to the default case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                mUpX = (int) event.getX();
                mUpY = (int) event.getY();
                Logger2.log(TAG, " ad location click " + mDownX + " " + mDownY + " ---" + mUpX + " " + mUpY);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are recorded before dispatch so they are kept even when a child consumes the
        // event.
        recordEventXY(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip is applied before super.draw, so the background and all children are cut to the
        // path. A radius of 0 draws without clipping.
        if (roundLayoutRadius > 0) {
            canvas.clipPath(roundPath);
        }
        super.draw(canvas);
    }

    public int[] getCoordinate() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // For example, a 300 x 150 view at screen position (100, 200) gives 100, 200, 400, 350.
        // The measured size is 0 before the first measure pass.
        mAdLeft = location[0];
        mAdTop = location[1];
        mAdRight = location[0] + getMeasuredWidth();
        mAdBottom = location[1] + getMeasuredHeight();
        Logger2.log(TAG, " ad coordinate screen" + mAdLeft + " " + mAdTop + " ---" + mAdRight + " " + mAdBottom);
        return new int[]{mAdLeft, mAdTop, mAdRight, mAdBottom};
    }

    public Map<String, Object> getLocationProperties() {
        Map<String, Object> map = new HashMap<>();
        // Called for its side effect of refreshing the mAd fields read just below.
        getCoordinate();
        map.put(KEY_SIA, (mAdLeft + "_" + mAdTop + "_" + mAdRight + "_" + mAdBottom));
        map.put(KEY_DUPOS, (mDownX + "_" + mDownY + "_" + mUpX + "_" + mUpY));
        return map;
    }

    public int[] getClickXY(){
        return new int[]{mDownX, mDownY, mUpX, mUpY};
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The path is built from the laid-out size, so it follows size changes.
        rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        roundPath.reset();
        roundPath.addRoundRect(rectF, roundLayoutRadius, roundLayoutRadius, Path.Direction.CW);
    }

    public void setRoundLayoutRadius(float radius) {
        roundLayoutRadius = radius;
        // Before the first layout rectF is empty, so the real outline appears only once onLayout
        // rebuilds the path with this radius.
        roundPath.reset();
        roundPath.addRoundRect(rectF, roundLayoutRadius, roundLayoutRadius, Path.Direction.CW);
        postInvalidate();
    }

    /**
     * @param x up x
     * @param y up y
     */
    public void updateUpXY(int x, int y) {
        // Overrides the up point recorded from ACTION_UP. The next ACTION_UP overwrites these
        // values again.
        mUpX = x;
        mUpY = y;
    }
}
