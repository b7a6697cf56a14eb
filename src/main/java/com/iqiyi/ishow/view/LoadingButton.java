package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

/**
 * The follow button of FollowDialog: it shows its label, a spinner while the request runs
 * (startLoading), the followed label once done (showFollowed), and the label again on reset.
 * Only the first state takes taps.
 */
public class LoadingButton extends FrameLayout {

    public final TextView labelView;
    public final ProgressBar progressBar;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        reset();
    }

    public void startLoading() {
        setState(View.INVISIBLE, View.VISIBLE, false);
    }

    public void showFollowed() {
        labelView.setText(R.string.loading_button_followed);
        setState(View.VISIBLE, View.GONE, false);
    }

    public void reset() {
        labelView.setText(R.string.loading_button_follow);
        setState(View.VISIBLE, View.GONE, true);
    }

    private void setState(int labelVisibility, int progressVisibility, boolean enabled) {
        labelView.setVisibility(labelVisibility);
        progressBar.setVisibility(progressVisibility);
        setEnabled(enabled);
        setClickable(enabled);
    }
}
