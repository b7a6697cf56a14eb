/*
 * A RelativeLayout that inflates the guide content into itself and exposes one TextView
 * (user_name) whose text callers replace. Clicks are routed only from that TextView to a listener
 * stored through the overridden setOnClickListener. A GiftDialogChecker supplied by the controller
 * decides the portrait bottom margin when the configuration changes while the view is visible.
 * setUserName arms a 5-second self-hide, which is cancelled on detach.
 */
package com.iqiyi.ishow.liveroom.userinfoguide;

import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.widget.DensityUtils;

public class UserInfoGuideRelativeLayout extends RelativeLayout implements View.OnClickListener {

    public TextView userNameView;
    public View.OnClickListener userClickListener;
    public GiftDialogChecker giftDialogChecker;

    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public UserInfoGuideRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the layout must be inflated before findViews, and setupClickListener needs
     * the TextView that findViews found.
     */
    public UserInfoGuideRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        setGravity(Gravity.CENTER);
        findViews();
        setupClickListener();
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.userinfo_relativelayout, this);
    }

    public final void findViews() {
        userNameView = (TextView) findViewById(R.id.user_name);
    }

    /**
     * Empty content keeps the current text but still schedules the hide. Otherwise the
     * user_name_change string gets content substituted, with qx_change highlighted in #00fff6.
     */
    public void setUserName(String content) {
        if (userNameView != null) {
            if (!TextUtils.isEmpty(content)) {
                SpannableStringBuilder textNew = StringUtils.highlightMatches(String.format
                        (getContext().getString(R.string.user_name_change), content),
                        getContext().getString(R.string.qx_change),
                        "#00fff6");
                userNameView.setText(textNew);
            }
        }
        // Each call posts another hideRunnable, so the layout goes GONE 5000 ms after the call.
        // This requires the view to be attached, since getHandler comes from the attached window.
        getHandler().postDelayed(hideRunnable, 5000);
    }

    public void setText(String content) {
        userNameView.setText(content);
    }

    public void setText(SpannableStringBuilder content) {
        userNameView.setText(content);
    }

    public final void setupClickListener() {
        if (userNameView != null)
            userNameView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the user_name TextView registers this view as its listener; the id check ignores
        // any other caller.
        if (v.getId() == R.id.user_name) {
            if (userClickListener != null) {
                userClickListener.onClick(v);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A hidden guide keeps its old params until it is laid out again.
        if (getVisibility() != VISIBLE) return;

        LayoutParams lp = new LayoutParams(DensityUtils.dpToPx(getContext(), 244), DensityUtils.dpToPx
                (getContext(), 46));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.bottomMargin = DensityUtils.dpToPx(getContext(), 25);
            lp.leftMargin = DensityUtils.dpToPx(getContext(), 10);
        } else {
            // Unlike the controller's refreshLayout, a null checker here gives the lower 57 dp
            // margin. For example, portrait with a checker returning true gives bottomMargin
            // dpToPx(310).
            if (giftDialogChecker != null && giftDialogChecker.shouldShow()) {
                lp.bottomMargin = DensityUtils.dpToPx(getContext(), 310);
            } else {
                lp.bottomMargin = DensityUtils.dpToPx(getContext(), 57);
            }
            lp.leftMargin = DensityUtils.dpToPx(getContext(), 8);
        }

        setLayoutParams(lp);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        userClickListener = onClickListener;
    }

    public void setGiftDialogShow(GiftDialogChecker checker) {
        giftDialogChecker = checker;
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes a pending hideRunnable so it does not fire after the view has left the window.
        if (getHandler() != null) {
            getHandler().removeCallbacks(hideRunnable);
        }
        super.onDetachedFromWindow();
    }

    /**
     * true raises the portrait guide to a 310 dp bottom margin instead of 57 dp.
     */
    public interface GiftDialogChecker {

        boolean shouldShow();

    }
}
