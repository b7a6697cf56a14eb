/*
 * Uses layout_snackbar4 with a wrap-content height, replaceable theme classes for the background
 * container and the image, and an optional timed auto-dismiss. onShow schedules a dismiss runnable
 * on the content view when auto-dismiss is on. onDismiss cancels that runnable before forwarding
 * to the base listener, so a manual close leaves no callback pending.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import org.velreren.widget.R;

public class Snackbar4New extends BaseSnackbar {
    public Snackbar4New(Context context) {
        super(context);
    }

    public Snackbar4New(Context context, boolean outSideTouchable, int width, int height) {
        super(context, outSideTouchable, width, height);
    }

    public Snackbar4New(Context context, boolean outSideTouchable, int width, int height, int animStyle) {
        super(context, outSideTouchable, width, height, animStyle);
    }

    public static final String CSS_SNACK_BG = "base_view_snackbar_4_bg";
    public static final String CSS_SNACK_IMAGE = "base_view_snackbar_4_img";
    /**
     * Alternative class names that callers can pass to setBackgroundCss and setImageCss.
     */
    public static final String CSS_SNACK_BG_SMALL = "base_view_snackbar_4_bg_small";
    public static final String CSS_SNACK_IMAGE_SMALL = "base_view_snackbar_4_img_small";

    private String backgroundCss = CSS_SNACK_BG;
    private String imageCss = CSS_SNACK_IMAGE;
    private boolean mAutoDismiss = false;
    /**
     * In milliseconds; 5 seconds by default.
     */
    private long mDisplayTime = 5 * 1000;

    @Override
    public int getLayoutId() {
        return R.layout.layout_snackbar4;
    }

    @Override
    public int getPopHeight() {
        // Used when the height passed is 0, so the popup height follows its content.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 设置组件样式
     *
     * @param backgroundCss 新的组件背景的css
     */
    public Snackbar4New setBackgroundCss(String backgroundCss) {
        // A null or empty value keeps the previous class.
        if (!TextUtils.isEmpty(backgroundCss)) {
            this.backgroundCss = backgroundCss;
        }
        return this;
    }

    /**
     * 设置组件图片样式
     *
     * @param imageCss 新的组件图片css
     */
    public Snackbar4New setImageCss(String imageCss) {
        if (!TextUtils.isEmpty(imageCss)) {
            this.imageCss = imageCss;
        }
        return this;
    }

    @Override
    public void loadRenderProperties() {
        View mContentContainerView = mContentView.findViewById(R.id.layout_content_container);
        // The background class goes on the inner container, not on the root view.
        mProperties.put(mContentContainerView, backgroundCss);
        mProperties.put(findImageView(), imageCss);
        mProperties.put(findTitleView(), "base_view_snackbar_4_title");
        mProperties.put(findSubTitleView(), "base_view_snackbar_4_subtitle");
        mProperties.put(findRightButton(), "base_view_snackbar_4_btn");
        mProperties.put(findRightIconView(), "base_view_snackbar_4_icon");
    }

    /**
     * 设置是否自动消失
     */
    public Snackbar4New setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return this;
    }

    /**
     * 设置等待自动消失的时间
     */
    public Snackbar4New setDisplayTime(long displayTime) {
        // Only values strictly between 1000 and 60000 ms are kept. For example, 3000 is stored,
        // while 1000 or 60000 leave the previous value.
        if (displayTime > 1000 && displayTime < 60 * 1000) {
            mDisplayTime = displayTime;
        }
        return this;
    }

    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the dismiss when the popup has already closed.
            if (mPopupWindow != null && mPopupWindow.getPopupWindow() != null
                    && mPopupWindow.getPopupWindow().isShowing()) {
                dismiss();
            }
        }
    };

    @Override
    public void onShow() {
        if (mAutoDismiss) {
            // The timer starts only after a successful show, because the base show methods call
            // onShow only then.
            mContentView.postDelayed(mDismissRunnable, mDisplayTime);
        }
    }

    @Override
    public void onDismiss() {
        if (mContentView != null) {
            // Cancels any pending auto-dismiss, so an old timer cannot close a later showing
            // early.
            mContentView.removeCallbacks(mDismissRunnable);
        }
        super.onDismiss();
    }
}
