/*
 * Shows a network-problem overlay for a video player, with a mobile-data notice and an offline
 * notice picked by one status value. isVisible is not a pure query: unless flow play is supported,
 * it switches to the mobile notice and returns true. Tapping the mobile button stores a preference
 * that makes isFlowPlaySupported true from then on, so later isVisible calls return false. show,
 * hide and initViews all go through setStatus, which keeps this view and its two layouts in step.
 */
package com.iqiyi.ishow.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.PlayerExceptionView;

import app.util4.AppPreferences;

import freeflow.FreeFlowHelper;

import shortvideo2.NetErrorView;

public class VideoPlayerExceptionView extends FrameLayout implements NetErrorView {

    /**
     * Preference key that the mobile button sets to true; isFlowPlaySupported reads it back, and
     * getFlowPlayKey exposes it.
     */
    public static String supportFlowPlayKey = "support_flow_play";

    public int status;
    public LinearLayout mobileExceptionLayout;
    public LinearLayout offlineExceptionLayout;

    public AppCompatTextView mobileExceptionContent;
    public AppCompatTextView mobileExceptionButton;

    public AppCompatTextView offlineExceptionContent;
    public AppCompatTextView offlineExceptionButton;

    public VideoPlayerExceptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        status = 0;
        initViews();

    }

    @Override
    public boolean isVisible() {
        if (isFlowPlaySupported()) {
            return false;
        }
        // Side effect: the mobile notice becomes visible before true is returned.
        setStatus(1);
        return true;
    }

    @Override
    public void show() {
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
    public void setMobileExceptionClickListener(final OnClickListener clickListener) {
        // Wraps the caller's listener so the preference is saved first, even when the listener is
        // null; each call replaces the earlier wrapper.
        mobileExceptionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().putBooleanValue(supportFlowPlayKey, true);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOfflineExceptionClickListener(OnClickListener clickListener) {
        offlineExceptionButton.setOnClickListener(clickListener);
    }

    // 0: hidden, 1: mobile network notice, 2: offline notice
    private void setStatus(int status) {
        this.status = status;
        setVisibility(status == 0 ? GONE : VISIBLE);
        mobileExceptionLayout.setVisibility(status == 1 ? VISIBLE : GONE);
        offlineExceptionLayout.setVisibility(status == 2 ? VISIBLE : GONE);
    }

    public final void initViews() {
        // Clears existing children first, so a second call to initViews does not stack another
        // copy of the layout.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_exception, this);
        mobileExceptionLayout = findViewById(R.ViewIds.ll_exception_mobile);
        mobileExceptionContent = findViewById(R.ViewIds.exception_mobile_content);
        mobileExceptionButton = findViewById(R.ViewIds.exception_mobile_btn);
        offlineExceptionLayout = findViewById(R.ViewIds.ll_exception_offline);
        offlineExceptionContent = findViewById(R.ViewIds.exception_offline_content);
        offlineExceptionButton = findViewById(R.ViewIds.exception_offline_btn);
        // Starts hidden with both layouts gone, so nothing shows until isVisible or show changes
        // the status.
        setStatus(0);
    }

    public static String getFlowPlayKey() {
        return supportFlowPlayKey;
    }

    public boolean isFlowPlaySupported() {
        // && binds tighter than ||, so this is true when all four free-flow checks pass, or
        // whenever the stored preference is true regardless of those checks.
        return FreeFlowHelper.hasFreeFlowList()
            && FreeFlowHelper.isFreeFlowOpened()
            && FreeFlowHelper.isFreeFlowUrl(FreeFlowHelper.getFreeFlowParamsText())
            && PlayerExceptionView.isFreeFlowPlay()
        || AppPreferences.getInstance().getBooleanValue(supportFlowPlayKey, false);
    }
}
