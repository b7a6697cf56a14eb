/*
 * Shows a one-line notice bar pinned to the top of an activity's content and later hides it,
 * either by sliding it down from above the top edge or by fading it in place. The constructor
 * inflates the bar layout and adds it with addContentView; it never attaches this View itself, and
 * all animation targets the inflated rootView. A caller sets the text and then calls
 * startAutoHide, which posts a show animation at once and a hide animation 3000 ms later through
 * AppHelper. The popStatus flag is shared by the delayed hide runnables and the swipe listeners,
 * so whichever hides the bar first wins and the other does nothing. A downward drag of more than
 * 40 px on the bar hides it early.
 */
package notification;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.melmetor.R;

import app.widget.DensityUtils;
import app.notify.AppHelper;

public class LiveNoticeBar extends View {
    public static final String TAG = LiveNoticeBar.class.getSimpleName();
    // 1 = fade mode, anything else = slide mode
    public int mode;
    public View rootView;
    public TextView messageView;

    public final int gravityTop = Gravity.TOP;
    /**
     * True while no bar is showing: it starts true, startAutoHide clears it, and each hide path
     * sets it back, so a delayed hide that finds it true knows a swipe already hid the bar.
     */
    public boolean popStatus = true;

    public LiveNoticeBar(Activity activity) {
        super(activity);
        mode = 0;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent, so the layout params built below, not the XML root, decide
        // size and position.
        rootView = inflater.inflate(R.layout.view_notification_show, null);
        // The one-argument form always behaves as slide mode, matching mode being 0.
        rootView.setOnTouchListener(slideSwipeListener);
        messageView = (TextView) rootView.findViewById(R.id.tv_live_show);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 62.0F));
        // A negative top margin equal to the height parks the bar just above the top edge;
        // slideDownRunnable brings it into view by translating it down by its measured height.
        rootParams.topMargin = -DensityUtils.dpToPx(activity, 62.0F);
        rootParams.gravity = gravityTop;
        activity.addContentView(rootView, rootParams);
    }

    /**
     * In mode 1 it starts GONE and uses the fade swipe listener; showStartListener makes it visible
     * when the fade-in starts. Other modes slide in from off screen like the one-argument form.
     */
    public LiveNoticeBar(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        LayoutInflater inflater = activity.getLayoutInflater();
        rootView = inflater.inflate(R.layout.view_notification_show, null);
        if (1 == mode) {
            rootView.setVisibility(GONE);
        }
        rootView.setOnTouchListener(1 == mode ? fadeSwipeListener : slideSwipeListener);
        messageView = (TextView) rootView.findViewById(R.id.tv_live_show);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 40.0F));
        // Mode 1 drops the 40 dp bar 48 dp below the top; other modes hide it just above the edge.
        if (1 == mode) {
            rootParams.topMargin = DensityUtils.dpToPx(activity, 48.0F);
        } else {
            rootParams.topMargin = -DensityUtils.dpToPx(activity, 40.0F);
        }
        rootParams.gravity = gravityTop;
        activity.addContentView(rootView, rootParams);
    }

    public boolean getPopStatus() {
        return popStatus;
    }

    /**
     * The text is applied inside a Runnable handed to AppHelper.post, so the label changes when
     * that Runnable runs, not when this method returns.
     */
    public void setText(final String text) {
        AppHelper.post(new Runnable() {
            @Override
            public void run() {
                messageView.setText(text);
            }
        });
    }

    /**
     * Example in fade mode: at 0 ms popStatus becomes false and a 300 ms fade-in starts; at 3000
     * ms fadeOutRunnable finds popStatus still false, fades for 600 ms and sets it true.
     */
    public void startAutoHide() {
        popStatus = false;
        int dismissInterval = 3000;
        if (1 == mode) {
            AppHelper.post(fadeInRunnable);
            AppHelper.postWithDelay(fadeOutRunnable, dismissInterval);
        } else {
            AppHelper.post(slideDownRunnable);
            AppHelper.postWithDelay(slideUpRunnable, dismissInterval);
        }
    }

    public Runnable fadeInRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns early when the bar or its context is gone, so a late post animates nothing.
            if ((rootView == null) || (rootView.getContext() == null)) {
                return;
            }
            int duration = 300;
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "alpha", 0.0F, 1.0F);
            animator.setDuration(duration);
            // showStartListener makes the bar VISIBLE when the fade begins, undoing the GONE set
            // at construction or by an earlier hide.
            animator.addListener(showStartListener);
            animator.start();
        }
    };

    public Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if ((rootView == null) || (rootView.getContext() == null)) {
                return;
            }
            // A swipe that already hid the bar left popStatus true, so this timed hide does
            // nothing.
            if (getPopStatus()){
                return;
            }
            int duration = 600;
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "alpha", 1.0F, 0.0F);
            animator.setDuration(duration);
            animator.addListener(hideEndListener);
            animator.start();
            popStatus = true;
        }
    };

    /**
     * Only downward movement counts: dis is positive when the finger moves down from where it
     * first touched.
     */
    public OnTouchListener fadeSwipeListener = new OnTouchListener() {
        // 记录开始点
        float startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();

                float dis = y - startY;
                // Example: touching at y 10 and dragging to y 55 gives dis 45, over the 40 px
                // threshold; the getPopStatus test makes this fire once per showing even though
                // MOVE events keep arriving.
                if ((dis > 40.0F) && !getPopStatus()) {
                    // Drops the pending timed fade-out; popStatus being set to true below would
                    // also make it return early.
                    AppHelper.cancel(fadeOutRunnable);
                    int duration = 1000;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "alpha", 1.0F, 0.0F);
                    animator.setDuration(duration);
                    animator.addListener(hideEndListener);
                    animator.start();
                    popStatus = true;
                }
                break;
            default:
                break;
            }
            // Returning true consumes every touch on the bar, including ACTION_DOWN, which is what
            // keeps MOVE events coming to this listener.
            return true;
        }
    };

    public OnTouchListener slideSwipeListener = new OnTouchListener() {
        // 记录开始点
        float startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();

                float dis = y - startY;
                if ((dis > 40.0F) && !getPopStatus()) {
                    int duration = 500;
                    // Animates from the measured height back to 0, the same move as
                    // slideUpRunnable, returning the bar above the top edge; the timed slide-up is
                    // then cancelled.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", rootView.getMeasuredHeight(), 0);
                    animator.setDuration(duration);
                    animator.start();
                    popStatus = true;
                    AppHelper.cancel(slideUpRunnable);
                }
                break;
            default:
                break;
            }
            return true;
        }
    };

    public Runnable slideDownRunnable = new Runnable() {
        @Override
        public void run() {
            if ((rootView == null)) {
                return;
            }
            int duration = 500;
            // Moves the bar down by its measured height, which, with the negative top margin,
            // places it flush against the top of the content; it stays there with popStatus false
            // until a hide path runs.
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", 0, rootView.getMeasuredHeight()).setDuration(duration);
            animator.addListener(clearAnimListener);
            animator.start();
        }
    };

    public Runnable slideUpRunnable = new Runnable() {
        @Override
        public void run() {
            if ((rootView == null)) {
                return;
            }
            // Skips when a swipe already slid the bar away and set popStatus.
            if (getPopStatus()){
                return;
            }
            int duration = 500;
            ObjectAnimator.ofFloat(rootView, "translationY", rootView.getMeasuredHeight(), 0).setDuration(duration).start();
            popStatus = true;
        }
    };

    /**
     * Used by both fade-out paths; setting GONE once alpha reaches 0 takes the bar out of layout
     * and touch handling until the next fade-in.
     */
    public Animator.AnimatorListener hideEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if ((rootView == null) || (rootView.getContext() == null)) {
                return;
            }
            rootView.clearAnimation();
            rootView.setVisibility(GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Attached only to the fade-in animator, so visibility returns at the moment that animator
     * starts.
     */
    public Animator.AnimatorListener showStartListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if ((rootView == null) || (rootView.getContext() == null)) {
                return;
            }
            rootView.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if ((rootView == null) || (rootView.getContext() == null)) {
                return;
            }
            rootView.clearAnimation();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Attached only to slideDownRunnable's animator; the slide-up animations run with no listener.
     */
    public Animator.AnimatorListener clearAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if ((rootView == null) || (rootView.getContext() == null)) {
                return;
            }
            rootView.clearAnimation();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };


}
