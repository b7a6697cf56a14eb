package com.iqiyi.ishow.usercenter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

/**
 * A page-size cover for a screen that loads: a spinner with a tip while loading, an image and a
 * line when empty, and a network error line that reloads on a tap.
 */
public class LoadingView extends FrameLayout {

    public interface ReloadListener {
        void onReload();
    }

    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView textView;
    private ReloadListener reloadListener;
    private CharSequence progressTip;

    public LoadingView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        column.addView(progressBar);
        column.addView(imageView);
        column.addView(textView);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }

    public void setOnReloadListener(ReloadListener listener) {
        reloadListener = listener;
    }

    /**
     * The line shown under the spinner while loading.
     */
    public void setProgressTip(CharSequence tip) {
        progressTip = tip;
        if (progressBar.getVisibility() == VISIBLE) {
            textView.setText(tip);
        }
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        imageView.setVisibility(GONE);
        textView.setText(progressTip);
        setOnClickListener(null);
    }

    public void showEmpty(int imageRes, int textRes) {
        progressBar.setVisibility(GONE);
        imageView.setVisibility(imageRes != 0 ? VISIBLE : GONE);
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        }
        textView.setText(textRes != 0 ? getResources().getText(textRes) : null);
        setOnClickListener(null);
    }

    public void setIconSpacing(int spacingDp) {
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin =
                (int) (spacingDp * getResources().getDisplayMetrics().density);
        textView.requestLayout();
    }

    public void showNetworkError() {
        progressBar.setVisibility(GONE);
        imageView.setVisibility(GONE);
        textView.setText(R.string.loading_view_network_error);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    showLoading();
                    reloadListener.onReload();
                }
            }
        });
    }
}
