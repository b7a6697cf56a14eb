/*
 * A FrameLayout that inflates a loading layout into itself when built and makes its indicator
 * views visible. When RuntimeUtils.getTestBuild() is true it shows a drawee loaded with
 * ic_loading; otherwise it shows an image view and a progress view. Its measureChildWithMargins
 * caps any child offered more width than maxSize to a maxSize square spec.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.qxcommon.R;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import image3.ImageHelper;

public class LoadingView extends FrameLayout {
    /**
     * Pixel size from DensityUtils.dp2px for 40. It is set in the constructor before showLoading,
     * so it is ready before the first measure.
     */
    public final int maxSize;
    private boolean loadingInflated;

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        maxSize = DensityUtils.dp2px(context, 40.0F);
        showLoading();
    }

    public void showLoading() {
        // attachToRoot is true and the constructor already calls this, so the layout is inflated
        // only on the first call.
        if (!loadingInflated) LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_view, this, true);
        loadingInflated = true;
        // Views are only made visible here, never hidden, and each lookup tolerates a layout that
        // lacks that id.
        if (RuntimeUtils.getTestBuild()) {
            SimpleDraweeView sdvLoadingImage = (SimpleDraweeView) findViewById(R.id.sdv_loading_image);
            if (sdvLoadingImage != null) {
                sdvLoadingImage.setVisibility(VISIBLE);
                ImageHelper.displayResource(sdvLoadingImage, R.drawable.ic_loading);
            }
        } else {
            View view = findViewById(R.id.iv_loading_image);
            if (view != null) view.setVisibility(VISIBLE);
            view = findViewById(R.id.pb_loading);
            if (view != null) view.setVisibility(VISIBLE);
        }
    }

    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // FrameLayout creates FrameLayout.LayoutParams, a MarginLayoutParams subclass, so the cast
        // holds for its children.
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        // Same spec arithmetic as ViewGroup's default: padding, margins and space already used are
        // subtracted from the parent's size before the child's layout width or height is applied.
        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight()
                        + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);
        int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom()
                        + lp.topMargin + lp.bottomMargin
                        + heightUsed, lp.height);

        int widthPX = MeasureSpec.getSize(childWidthMeasureSpec);
        // Only the width is tested, but both sides are replaced when it is too wide, each keeping
        // its mode. With maxSize 120, an EXACTLY 300 width and an AT_MOST 500 height become
        // EXACTLY 120 and AT_MOST 120. A child 100 wide keeps its full height.
        if (widthPX > maxSize) {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.getMode(childWidthMeasureSpec));
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.getMode(childHeightMeasureSpec));
        }

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
