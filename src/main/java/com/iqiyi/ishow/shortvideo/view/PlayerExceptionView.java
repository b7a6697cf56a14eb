/*
 * Shows a network-problem overlay on top of a video player. One status value picks between hidden,
 * a mobile-data notice and an offline notice. show and hide set that status through the private
 * setStatus, which sets this view's own visibility and at most one inner layout to match;
 * getErrorType reports the value. Clicks on the two mobile play buttons first record a choice
 * through the static methods of the other PlayerExceptionView class, then forward to the listener
 * given to setMobileExceptionClickListener. The free-flow entry opens a page directly, and the
 * retry button's listener bypasses onClick altogether.
 */
package com.iqiyi.ishow.shortvideo.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.StrokeTextNewView;

import freeflow.FreeFlowHelper;

import shortvideo2.NetErrorView;

public class PlayerExceptionView extends FrameLayout implements NetErrorView, View.OnClickListener {

    public int status;
    public RelativeLayout mobileStatusLayout;
    public LinearLayout offlineStatusLayout;

    public AppCompatTextView mobilePlayButton;
    public AppCompatTextView mobilePlayNoTipButton;
    public StrokeTextNewView mobileFreeFlowView;

    public AppCompatTextView offlineTextView;
    public AppCompatTextView offlineRetryButton;

    /**
     * Held here rather than attached to the buttons, so that onClick can record its setting first;
     * while null, a click only records that setting.
     */
    public OnClickListener mobileExceptionClickListener = null;

    public PlayerExceptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews never calls setStatus, so the view's visibility stays as the layout inflated
        // it until show or hide runs.
        status = 0;
        initViews();
    }

    @Override
    public boolean isVisible() {
        // Always answers false, whatever the status; unlike VideoPlayerExceptionView, it never
        // switches to the mobile notice here.
        return false;
    }

    @Override
    public void show() {
        // show always selects the offline notice (status 2).
        setStatus(2);
    }

    @Override
    public void hide() {
        setStatus(0);
    }

    @Override
    public int getErrorType(){
        return status;
    }

    @Override
    public void setMobileExceptionClickListener(OnClickListener clickListener) {
        mobileExceptionClickListener = clickListener;
    }

    @Override
    public void setOfflineExceptionClickListener(OnClickListener clickListener) {
        // Attached straight to the button, so each call replaces the previous listener.
        offlineRetryButton.setOnClickListener(clickListener);
    }

    // 0: hidden, 1: mobile network notice, 2: offline notice
    private void setStatus(int status) {
        this.status = status;
        // The outer view appears for any non-zero status, and each inner layout only for its own
        // code; e.g. status 2 gives this view VISIBLE, the mobile layout GONE and the offline
        // layout VISIBLE.
        setVisibility(status == 0 ? GONE : VISIBLE);
        mobileStatusLayout.setVisibility(status == 1 ? VISIBLE : GONE);
        if (status == 1) {
            // The free-flow entry is checked again each time the mobile notice appears, so it
            // reflects the helper's current state rather than the state at construction.
            updateFreeFlowVisibility();
        }
        offlineStatusLayout.setVisibility(status == 2 ? VISIBLE : GONE);
    }

    public final void initViews() {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below must come after it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_player_exception, this);
        mobileStatusLayout = findViewById(R.ViewIds.ll_status_mobile);
        offlineStatusLayout = findViewById(R.ViewIds.ll_status_offline);
        mobilePlayButton = findViewById(R.ViewIds.tv_mobile_play);
        mobilePlayNoTipButton = findViewById(R.ViewIds.tv_mobile_play_no_tip);
        mobileFreeFlowView = findViewById(R.ViewIds.tv_mobile_free_flow);
        offlineTextView = findViewById(R.ViewIds.tv_offline);
        offlineRetryButton = findViewById(R.ViewIds.tv_offline_retry);
        // Only the three mobile-notice controls go through onClick; the retry button gets its
        // listener in setOfflineExceptionClickListener.
        mobilePlayButton.setOnClickListener(this);
        mobilePlayNoTipButton.setOnClickListener(this);
        mobileFreeFlowView.setOnClickListener(this);
    }

    public final void updateFreeFlowVisibility() {
        // VISIBLE only when all three checks pass: the entry is enabled, a free-flow list exists
        // and the pay URL is not blank; any failing check gives GONE.
        int showFreeFlowListId = FreeFlowHelper.isFreeFlowEntryShown() && FreeFlowHelper.hasFreeFlowList() && !StringUtils.isBlank(FreeFlowHelper.getFreeFlowPayUrl()) ? VISIBLE : GONE;
        // The text is rebuilt only when the entry will show, so a hidden entry keeps whatever text
        // it had before.
        if (showFreeFlowListId == VISIBLE) {
            String string = getResources().getString(R.string.order_free_flow);
            String formatString = getResources().getString(R.string.to_order);
            // Passes the full prompt, the phrase to match and a colour string to highlightMatches,
            // and shows the spanned text it returns.
            SpannableStringBuilder spannableString = StringUtils.highlightMatches(string, formatString, "#f9d322");
            mobileFreeFlowView.setText(spannableString);
        }
        mobileFreeFlowView.setVisibility(showFreeFlowListId);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both play buttons record their choice before calling the mobile listener, so the
        // listener already sees the new setting; the free-flow entry never calls that listener.
        if (i == R.ViewIds.tv_mobile_play_no_tip) {
            // Fully qualified because this class shares the simple name PlayerExceptionView with
            // the class that holds these static methods.
            com.iqiyi.ishow.view.PlayerExceptionView.setFlowPlayNoTip();
            if (mobileExceptionClickListener != null) {
                mobileExceptionClickListener.onClick(v);
            }
        } else if (i == R.ViewIds.tv_mobile_play) {
            com.iqiyi.ishow.view.PlayerExceptionView.setFlowPlay(true);
            if (mobileExceptionClickListener != null) {
                mobileExceptionClickListener.onClick(v);
            }
        } else if (i == R.ViewIds.tv_mobile_free_flow) {
            FreeFlowHelper.openFreeFlowPage(getContext(), FreeFlowHelper.getFreeFlowH5Url());
        }
    }
}
