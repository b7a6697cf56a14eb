/*
 * Shows a popup beside an anchor view, below it or, when the anchor sits too low on screen, above
 * it, with the popup's right edge lined up to the anchor's right edge. showAtAnchor measures the
 * content against the screen and picks the direction. It then calls updateArrow to switch arrow
 * visibility and the content background, chooses an animation style and dims the host activity
 * window. dismiss restores full window alpha. The chained setters only store arrow drawables,
 * animation styles, alpha and the bottom margin in fields that are read when the popup is shown.
 */
package org.velreren.basecore.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.velreren.widget.R;

/**
 * 带箭头的PopWindow
 */
public class ArrowPopWindow extends PopupWindow {
    public View contentView;
    public Context mContext;
    public int aniDown;
    public int aniUp;
    public View arrowUp;
    public View arrowDown;
    /**
     * Measured content size: width at index 0, height at index 1, refilled by measureContent on
     * every showAtAnchor call.
     */
    public int[] contentDimension = new int[2];
    // 背景暗度
    public float bgAlpha = 1f;
    // 底部可用空间高度
    public int marginBottomNavi = 0;
    // 上箭头
    public int arrowUpResId;
    // 下箭头
    public int arrowDownResId;

    public ArrowPopWindow(Context context) {
        // Sized to wrap its content; focusable and outside-touchable, with a fully transparent
        // background drawable (color 0).
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setMarginBottomNavi(int margin) {
        marginBottomNavi = margin;
    }

    public ArrowPopWindow setArrowUpDrawable(int resId) {
        // The id is kept so updateArrow can reapply it at show time; it is applied right away only
        // if the arrow view already exists.
        arrowUpResId = resId;
        if (arrowUp != null) {
            arrowUp.setBackgroundResource(resId);
        }
        return this;
    }

    public ArrowPopWindow setArrowDownDrawable(int resId) {
        arrowDownResId = resId;
        if (arrowDown != null) {
            arrowDown.setBackgroundResource(resId);
        }
        return this;
    }

    public ArrowPopWindow setAnimatinUpStyle(int up) {
        // Used when the popup opens above the anchor (reverse case); a value of zero or less falls
        // back to the default up animation.
        aniUp = up;
        return this;
    }

    public ArrowPopWindow setAnimatinDownStyle(int down) {
        // Used when the popup opens below the anchor; a value of zero or less falls back to the
        // default animation.
        aniDown = down;
        return this;
    }

    public void setBgAlpha(float alpha) {
        this.bgAlpha = alpha;
    }

    /**
     * 计算显示内容大小
     */
    private void measureContent(View view, int[] dimension) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // AT_MOST lets the content wrap while capping it at the screen size, so content that wants
        // 1200 px on a 1080 px wide screen measures at most 1080.
        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        dimension[0] = view.getMeasuredWidth();
        dimension[1] = view.getMeasuredHeight();
    }

    public int dp2px(int value) {
        // Converts dp to px with truncation; for example, 49 dp at density 3.0 gives 147 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    /**
     * 更新箭头样式
     */
    private void updateArrow(boolean reverse) {
        Drawable drawable;
        // Zero means no custom drawable was set, so the arrow keeps its current background.
        if (arrowUpResId != 0) {
            arrowUp.setBackgroundResource(arrowUpResId);
        }
        if (arrowDownResId != 0) {
            arrowDown.setBackgroundResource(arrowDownResId);
        }
        // Reverse means the popup sits above the anchor, so the down arrow is shown. INVISIBLE
        // rather than GONE keeps the hidden arrow's space in the layout.
        if (reverse) {
            arrowDown.setVisibility(View.VISIBLE);
            arrowUp.setVisibility(View.INVISIBLE);
            drawable = mContext.getResources().getDrawable(R.drawable.shape_dislike_pop_down_bg);

        } else {
            arrowDown.setVisibility(View.INVISIBLE);
            arrowUp.setVisibility(View.VISIBLE);
            drawable = mContext.getResources().getDrawable(R.drawable.shape_dislike_pop_bg);
        }
        if (null != drawable) {
            contentView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 改变窗口背景
     */
    public void changeWindowBackground(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        // This alpha applies to the whole activity window; dismiss passes 1.0f to undo the
        // dimming.
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Only an Activity context has a window to restore; any other context goes straight to the
        // normal dismiss.
        if (mContext != null && mContext instanceof Activity) {
            changeWindowBackground((Activity) mContext, 1.0f);
        }
        super.dismiss();
    }

    public void showAtAnchor(View anchor) {
        // A call while the popup is already showing is ignored, so the window is not dimmed or
        // repositioned again.
        if (isShowing()) {
            return;
        }
        if (mContext != null && mContext instanceof Activity) {
            changeWindowBackground((Activity) mContext, bgAlpha);
        }
        View contentView = getContentView();
        // Measuring must come first because the above-anchor position needs the content height.
        measureContent(contentView, contentDimension);
        int[] location = {0, 0};
        anchor.getLocationOnScreen(location);
        DisplayMetrics dm = this.mContext.getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;
        // Example: screen height 2340 px, density 3 and marginBottomNavi 0 give a threshold of
        // 2340 - 147 = 2193. An anchor at y 2100 with height 120 ends at 2220, which is past 2193,
        // so the popup opens above.
        boolean reverse = (location[1] + anchor.getHeight()) > heightPixels - dp2px(49) - marginBottomNavi;
        updateArrow(reverse);
        int y = 0;
        if (reverse) {
            // Puts the popup's bottom edge on the anchor's top edge.
            y = location[1] - contentDimension[1];
            if (aniUp > 0) {
                setAnimationStyle(aniUp);
            } else {
                setAnimationStyle(R.style.feed_video_icon_more_up_anim);
            }
        } else {
            y = location[1] + anchor.getHeight();
            if (aniDown > 0) {
                setAnimationStyle(aniDown);
            } else {
                setAnimationStyle(R.style.feed_video_icon_more_anim);
            }
        }
        // x = anchor left - content width + anchor width aligns the right edges; for example,
        // anchor x 900, width 100 and content 400 give x 600.
        showAtLocation(anchor, Gravity.TOP | Gravity.LEFT,
                location[0] - contentDimension[0] + anchor.getWidth(), y);
    }
}
