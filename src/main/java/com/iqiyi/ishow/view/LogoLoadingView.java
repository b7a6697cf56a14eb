/*
 * A FrameLayout holding a loading panel and a retry panel, inflated and looked up once in the
 * constructor. hide, showLoading and showRetry all go through setStatus, which shows at most one
 * panel and hides the whole view for HIDE. The text setters return this so calls can be chained.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.liveroom.R;

public class LogoLoadingView extends FrameLayout {

    public RelativeLayout loadingLayout;
    public AppCompatTextView loadingTips;

    public LinearLayout retryLayout;
    public AppCompatTextView retryText;
    public AppCompatTextView retrySubText;

    public LogoLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    /**
     * The casts need the layout's views to have exactly these types or a ClassCastException is
     * thrown; a missing id leaves its field null, and later calls on it would throw.
     */
    public final void inflateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.lyt_live_room_loading, this, true);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingTips = (AppCompatTextView) findViewById(R.id.loading_tips);

        retryLayout = (LinearLayout) findViewById(R.id.retry_layout);
        retryText = (AppCompatTextView) findViewById(R.id.retry_text);
        retrySubText = (AppCompatTextView) findViewById(R.id.retry_sub_text);
    }

    private void setStatus(CommonPageStatusView.Status2 status) {
        // For HIDE, neither panel status matches, so both panels are also set GONE along with this
        // view.
        this.setVisibility(status == CommonPageStatusView.Status2.HIDE ? GONE : VISIBLE);
        loadingLayout.setVisibility(CommonPageStatusView.Status2.LOADING == status ? VISIBLE : GONE);
        retryLayout.setVisibility(CommonPageStatusView.Status2.RETRY == status ? VISIBLE : GONE);
    }

    public void hide() {
        setStatus(CommonPageStatusView.Status2.HIDE);
    }

    public void showLoading() {
        setStatus(CommonPageStatusView.Status2.LOADING);
    }

    public void showRetry() {
        setStatus(CommonPageStatusView.Status2.RETRY);
    }

    public LogoLoadingView setTipsTextColor(int color) {
        loadingTips.setTextColor(color);
        return this;
    }

    public LogoLoadingView setTipsTextSize(int size) {
        // TextView.setTextSize(float) reads the value in scaled pixels, so 14 means 14sp.
        loadingTips.setTextSize(size);
        return this;
    }

    /**
     * The listener goes on the sub text only, so taps elsewhere in the retry panel are not handled
     * here.
     */
    public LogoLoadingView setRetrySubClickListener(OnClickListener listener) {
        retrySubText.setOnClickListener(listener);
        return this;
    }

    public LogoLoadingView setRetryText(String text) {
        retryText.setText(text);
        return this;
    }
}
