/*
 * Shows a rounded card that slides in from the left with a rank title and an mm:ss countdown to
 * the info's end time, then slides back out and resets itself when the countdown runs out. show()
 * rebinds the title, arrow and timer on every call. It only animates in, stamps startTimeMillis
 * and sends the exposure pingback when the card is currently GONE. A single CountDownTimer writes
 * remainingMillis and the time text each second, and refreshTime redraws from that value. In
 * landscape an arrow toggles an open state that is reported through the listener, and tapping the
 * title opens a web page through the action router.
 */
package com.iqiyi.ishow.liveroom.houerrank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.chat.ChatMsgHourCountdownInfo;
import com.iqiyi.ishow.liveroom.R;

import analytics.PingbackReporter;

import app.account2.LiveRoomState;

import app.action.ActionRouter;

import app.log10.DrawableUtils;
import app.log3.Logger2;

import compat.ColorCompat;

import app.widget.DensityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HourListCountdownView extends RelativeLayout implements View.OnClickListener {

    /**
     * Static pattern that is read only when dateFormat is first created, so changing it later has
     * no effect on an instance that has already started a countdown.
     */
    public static String timeFormat = "mm:ss";
    public TextView titleView;
    public ProgressBar progressBar;
    public TextView timeView;
    public View containerView;
    public ChatMsgHourCountdownInfo countdownInfo;
    public static final String TAG = HourListCountdownView.class.getSimpleName();
    public ImageView arrowView;
    public RelativeLayout arrowClickView;
    public boolean arrowOpen = false;
    /**
     * At most one timer runs per view: startCountdown cancels the previous one, and reset cancels
     * it and clears the field.
     */
    public CountDownTimer countDownTimer;
    public SimpleDateFormat dateFormat;
    /**
     * 开始时间
     */
    public long startTimeMillis;
    /**
     * 剩余时间
     */
    public long remainingMillis;
    public OnIxnoZaCountdownListener listener;

    public HourListCountdownView(Context context) {
        this(context, null);
    }

    public HourListCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // initViews relies on when it looks them up right after.
        LayoutInflater.from(context).inflate(R.layout.hour_list_countdown, this, true);
        initViews();
    }

    /**
     * Returns -1 when the arrow was never found, a value distinct from the View visibility
     * constants.
     */
    public int getArrowViewVisibility() {
        return arrowView != null ? arrowView.getVisibility() : -1;
    }

    public void setArrowOpenStatus(boolean openStatus) {
        setArrowStatus(openStatus);
    }

    /**
     * Forces the arrow visible even if it was GONE, shows the up icon when open and the down icon
     * when closed, and records the state for the next toggle.
     */
    private void setArrowStatus(boolean open) {
        if (arrowView != null) {
            arrowView.setVisibility(VISIBLE);
            arrowView.setBackgroundResource(open ? R.drawable.ic_line_arrow_up : R.drawable.ic_line_arrow_down);
            arrowOpen = open;
        }
    }

    /**
     * 上报事件
     */
    public final void reportExposure() {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("rpage", "room");
        data.put("block", "room_xsbmb");
        data.put("t", "22");
        Map<String, String> copy = new HashMap<String, String>(data);
        // Common pingback parameters are added to the map before it joins the single-entry batch.
        list.add(PingbackReporter.addCommonParams(data));
        PingbackReporter.sendBlockBatch(list);
    }

    /**
     * Hiding the card and cancelling the timer here is what lets the next show() find it hidden
     * and slide it in again from scratch.
     */
    public void reset() {
        DrawableUtils.setVisibilityCompat(containerView, false);
        startTimeMillis = 0;
        remainingMillis = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    public final void applyRoundedOutline(View v) {
        if (v != null) {
            // The radius is 10dp, converted to pixels once; the outline reads the view's current
            // size each time, so it follows later resizes.
            int radius = DensityUtils.dpToPx(v.getContext(), 10.0F);
            v.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            // Clipping to the outline makes the children follow the rounded corners too.
            v.setClipToOutline(true);
        }
    }

    /**
     * 收起
     */
    public void slideOut() {
        // Moves left by the card's width plus 10dp so it ends fully past its own left edge; for a
        // 300px card at density 2 that is -320px.
        int width = this.getWidth() + DensityUtils.dpToPx(getContext(), 10.0F);
        ObjectAnimator slideFiltrate = ObjectAnimator.ofFloat(this,
                View.TRANSLATION_X, 0f, -width);
        slideFiltrate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (arrowView != null) {
                    arrowView.setVisibility(GONE);
                }
                if (listener != null) {
                    // The slide-out always reports true.
                    listener.onHideStarted(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The card stays at translationX -width after hiding, which is the same point
                // show() animates from.
                reset();
            }
        });
        slideFiltrate.setDuration(500);
        slideFiltrate.start();
    }


    /**
     * 初始化视图
     */
    public final void initViews() {
        containerView = this;
        titleView = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        timeView = (TextView) findViewById(R.id.tv_time);
        arrowView = (ImageView) findViewById(R.id.iv_up_arrow);
        arrowClickView = (RelativeLayout) findViewById(R.id.arrow_click_view);
        timeView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        arrowClickView.setOnClickListener(this);
        // The card starts hidden and is revealed only through show().
        DrawableUtils.setVisibilityCompat(containerView, false);
        applyRoundedOutline(this);
    }

    public void show(ChatMsgHourCountdownInfo info, boolean isLandScreen, boolean autoFold) {
        Logger2.logOff(TAG, "##showView##ChatMsgHourCountdownInfo=" + info);
        // Runs even when the card is already showing, so a repeat call refreshes the title and
        // restarts the countdown without animating in or reporting again.
        bindInfo(info, isLandScreen, autoFold);
        if (containerView != null && containerView.getVisibility() == View.GONE) {
            startTimeMillis = System.currentTimeMillis();
            post(new Runnable() {
                @Override
                public void run() {
                    // Posting runs this after the current message finishes; measure(0, 0) uses
                    // UNSPECIFIED specs and gives the content's natural width, since getWidth() is
                    // 0 while the card is GONE.
                    containerView.measure(0, 0);
                    int width = containerView.getMeasuredWidth() + DensityUtils.dpToPx(getContext(), 10.0F);
                    ObjectAnimator slideFiltrate = ObjectAnimator.ofFloat(containerView,
                            View.TRANSLATION_X, -width, 0f);
                    slideFiltrate.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // The card becomes visible only when the animation starts and it
                            // already sits at -width, so it appears off-screen and then slides in.
                            DrawableUtils.setVisibilityCompat(containerView, true);
                            if (listener != null) {
                                listener.onShowStarted();
                            }
                        }
                    });
                    slideFiltrate.setDuration(500);
                    slideFiltrate.start();
                }
            });
            // Reported immediately, once per hidden-to-shown transition, not when the animation
            // ends.
            reportExposure();
        }
    }

    /**
     * 初始化计时
     */
    public final void startCountdown() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(timeFormat);
        }
        // Both sides are whole seconds, so endSeconds is compared as epoch seconds; an endSeconds
        // 90 seconds ahead gives a 90000 ms timer whose ticks count down from about 01:30.
        long now = System.currentTimeMillis() / 1000;
        long leftSeconds = (countdownInfo.endSeconds - now);
        // The old timer is cancelled so only the new one updates the text and remainingMillis.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(leftSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Kept so refreshTime can redraw the current value without waiting for the next
                // tick.
                remainingMillis = millisUntilFinished;
                timeView.setText(dateFormat.format(new Date(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                remainingMillis = 0;
                timeView.setText("00:00");
                // Setting 00:00 first keeps the final text in place while the card slides out;
                // slideOut then ends in reset.
                slideOut();
            }
        };
        countDownTimer.start();
    }

    /**
     * 打开次时榜页面
     */
    public final void openIxnoZaPage() {
        try {
            // The whole page address, with the anchor id as its query parameter, is URL-encoded so
            // it can travel as the url value of the router action string.
            String encodeURL = URLEncoder.encode("https://live.example/html/zt/ixnoZa.html?anchor_id=" + LiveRoomState.getInstance().getAnchorUserId(), "utf-8");
            String jump = "60020?url=" + encodeURL;
            ActionRouter.getInstance().handleAction(getContext(), jump, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Landscape shows the arrow in the given state; any other orientation hides it.
     */
    public final void updateArrow(boolean isLandScreen, boolean arrowOpen) {
        if (arrowView != null) {
            if (isLandScreen) {
                setArrowStatus(arrowOpen);
            } else {
                arrowView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The arrow toggle responds only while the arrow is visible, which in practice means
        // landscape; clicks on the other registered views match neither branch.
        if (view.getId() == R.id.arrow_click_view && arrowView.getVisibility() == View.VISIBLE) {
            arrowOpen = !arrowOpen;
            setArrowStatus(arrowOpen);
            if (listener != null) {
                listener.onArrowToggled(arrowOpen);
            }
        } else if (view.getId() == R.id.tv_title) {
            // The click pingback is sent before the page opens.
            PingbackReporter.sendClick("room", "room_xsbmb", "room_xsbmb_qy");
            openIxnoZaPage();
        }
    }

    public final void refreshTime() {
        timeView.setTextColor(ColorCompat.getColor(getContext(), R.color.cl_ffe100));
        // On the first show no timer exists yet, so the text waits for the first onTick; on a
        // later show this redraws the previous countdown's remaining time until the new timer
        // ticks.
        if (countDownTimer != null && dateFormat != null && remainingMillis >= 0) {
            timeView.setText(dateFormat.format(new Date(remainingMillis)));
            timeView.setPadding(DensityUtils.dpToPx(getContext(), 2.0F), 0, 0, 0);
        }
    }

    /**
     * 绑定数据值
     */
    public final void bindInfo(ChatMsgHourCountdownInfo info, boolean isLandScreen, boolean autoFold) {
        countdownInfo = info;
        // The format starts with a space, so the title reads " <rankDesc> <rankScoreDesc>"; info
        // must be non-null because its fields are read directly.
        titleView.setText(String.format(" %s %s",
                info.rankDesc,
                info.rankScoreDesc));
        // Without autoFold the arrow is left exactly as it was.
        if (autoFold) {
            updateArrow(isLandScreen, true);
        }
        // refreshTime must run before startCountdown, which replaces the timer that refreshTime
        // checks.
        refreshTime();
        startCountdown();
    }


    public void setOnIxnoZaCountdownListener(OnIxnoZaCountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the start of the slide-in, the start of the slide-out, and each arrow toggle
     * with its new open state.
     */
    public interface OnIxnoZaCountdownListener {

        void onShowStarted();

        void onHideStarted(boolean isHide);

        void onArrowToggled(boolean toggleStatus);

    }
}
