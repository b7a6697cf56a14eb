package com.iqiyi.ishow.swipelayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content and turns a swipe across it into a swipe from one of its edges: a
 * swipe to the right comes from the left edge, a swipe up from the bottom edge, and so on. Only
 * the edges given to setEdgeTrackingEnabled count. With listeners each that lets the swipe through
 * (canSwipe, with the release velocity in pixels a second) hears SWIPE_BACK for a swipe from the
 * left or top edge and SWIPE_FORWARD for one from the right or bottom edge; without any, a swipe
 * from the left edge closes the activity.
 */
public class SwipeLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_TOP = 4;
    public static final int EDGE_BOTTOM = 8;

    public static final int SWIPE_BACK = 0;
    public static final int SWIPE_FORWARD = 1;

    public interface SwipeListener {
        void onSwipe(int edge);

        boolean canSwipe(float xVelocity, float yVelocity);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private Activity activity;
    private int edgeFlags = EDGE_LEFT;
    private boolean enableGesture = true;
    private float downX;
    private float downY;
    private int trackingEdge;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Moves the activity's content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
        trackingEdge = 0;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setStatusBarVisible(boolean visible) {
        if (activity == null) {
            return;
        }
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The edge that a move of (dx, dy) comes from, when it is tracked and longer than a touch slop.
     */
    private int edgeOf(float dx, float dy) {
        int edge;
        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(dx) <= touchSlop) {
                return 0;
            }
            edge = dx > 0 ? EDGE_LEFT : EDGE_RIGHT;
        } else {
            if (Math.abs(dy) <= touchSlop) {
                return 0;
            }
            edge = dy > 0 ? EDGE_TOP : EDGE_BOTTOM;
        }
        return (edgeFlags & edge) != 0 ? edge : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                trackingEdge = 0;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                trackingEdge = edgeOf(event.getX() - downX, event.getY() - downY);
                break;
            default:
                break;
        }
        return trackingEdge != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || trackingEdge == 0) {
            return super.onTouchEvent(event);
        }
        trackVelocity(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int edge = trackingEdge;
            trackingEdge = 0;
            boolean horizontal = edge == EDGE_LEFT || edge == EDGE_RIGHT;
            float distance = horizontal ? Math.abs(event.getX() - downX) : Math.abs(event.getY() - downY);
            float size = horizontal ? getWidth() : getHeight();
            velocityTracker.computeCurrentVelocity(1000);
            if (distance > size / 4) {
                onSwipe(edge, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            trackingEdge = 0;
        }
        return true;
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void onSwipe(int edge, float xVelocity, float yVelocity) {
        if (!listeners.isEmpty()) {
            int direction = edge == EDGE_LEFT || edge == EDGE_TOP ? SWIPE_BACK : SWIPE_FORWARD;
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                if (listener.canSwipe(xVelocity, yVelocity)) {
                    listener.onSwipe(direction);
                }
            }
        } else if (edge == EDGE_LEFT && activity != null) {
            activity.finish();
        }
    }
}
