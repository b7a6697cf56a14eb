/*
 * Positions a QYPopupWindow next to an anchor view, choosing whether it opens below or above the
 * anchor and whether its arrow sits at the left, middle or right. show first fixes the popup size
 * with measureSize, then builds a PopupInfo from the anchor's screen position. It applies that
 * PopupInfo's arrow and background drawables in layoutArrow and shows the window at its absolute
 * offsets with its animation style. The size is kept in fields, so it carries over between show
 * calls on the same helper. The constructor takes the window, its content container and two arrow
 * views, of which show leaves only one visible.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import device.DisplayUtils;

import app.restrictions.con;

import m0.aux;

import org.velreren.basecore.widget.qypopupwindow.R;

import app.screen.ScreenUtils;

/**
 * 在这里统一进行业务逻辑层的统一布局
 */
public class PopupShowHelper {
    /**
     * 如果没有设置宽高的话，采用弹出view实际测量出来宽高
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private QYPopupWindow mQYPopupWindow;
    private Context mContext;
    /**
     * Content view that receives the background drawable and is measured when no size is given.
     */
    private View mContainer;
    /**
     * Visible when the popup opens below the anchor; mArrowDown is visible when it opens above.
     */
    private View mArrowUp;
    private View mArrowDown;



    public PopupShowHelper(QYPopupWindow qyPopupWindow, View contaner, View arrowUp, View arrowDown) {
        mQYPopupWindow = qyPopupWindow;
        // The context is read from the window at construction, so the window's mContext must
        // already be set.
        mContext = mQYPopupWindow.mContext;
        mContainer = contaner;
        mArrowUp = arrowUp;
        mArrowDown = arrowDown;
    }

    /**
     * Sets the whole activity window's alpha attribute; 1.0 is fully opaque and smaller values
     * make it more transparent.
     */
    public static void changeWindowBackground(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams para = activity.getWindow().getAttributes();
        para.alpha = bgAlpha;
        activity.getWindow().setAttributes(para);
    }

    /**
     * The background always goes on the container, while the arrow drawable and its leftMargin
     * only reach the visible arrow when its layout params are LinearLayout params.
     */
    private void layoutArrow(PopupInfo info) {
        Drawable pop_arrow_img = mContext.getResources().getDrawable(info.arrowDrawableId);
        Drawable pop_background_img = con.d(mContext, info.backgroudDrawableId);
        // -1 means no tint color was set; mutate() gives the drawable its own state, so tinting it
        // does not change other users of the same resource.
        if (mQYPopupWindow.mArrowContentBgColor != -1) {
            mContainer.setBackgroundDrawable(tintDrawable(pop_background_img.mutate(),
                    ColorStateList.valueOf(mQYPopupWindow.mArrowContentBgColor)));
        } else {
            mContainer.setBackgroundDrawable(pop_background_img);
        }
        // Areas 0 to 2 (popup below the anchor) show the top arrow; its left margin comes from
        // arrowLeftDistance, e.g. 0 in the left area.
        if (info.isUp()) {
            mArrowUp.setVisibility(View.VISIBLE);
            mArrowDown.setVisibility(View.GONE);
            if (mArrowUp.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mArrowUp.getLayoutParams();
                param.leftMargin = info.arrowLeftDistance;
                if (mQYPopupWindow.mArrowColor != -1) {
                    mArrowUp.setBackgroundDrawable(tintDrawable(pop_arrow_img.mutate(),
                            ColorStateList.valueOf(mQYPopupWindow.mArrowColor)));
                } else {
                    mArrowUp.setBackgroundDrawable(pop_arrow_img);
                }
                mArrowUp.setLayoutParams(param);
            }
        } else {
            mArrowUp.setVisibility(View.GONE);
            mArrowDown.setVisibility(View.VISIBLE);
            if (mArrowDown.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mArrowDown.getLayoutParams();
                param.leftMargin = info.arrowLeftDistance;
                if (mQYPopupWindow.mArrowColor != -1) {
                    mArrowDown.setBackgroundDrawable(tintDrawable(pop_arrow_img.mutate(),
                            ColorStateList.valueOf(mQYPopupWindow.mArrowColor)));
                } else {
                    mArrowDown.setBackgroundDrawable(pop_arrow_img);
                }
                mArrowDown.setLayoutParams(param);
            }
        }
    }

    /**
     * Positive sizes from the window win; a dimension still at 0 is filled by measuring. Because
     * results stay in the fields, a later call measures again only if a dimension is still 0, so
     * content that changes after the first show keeps the first measured size.
     */
    private void measureSize() {
        //如果有设置使用设置的宽高
        if (mQYPopupWindow.mWidth > 0){
            mWidth = mQYPopupWindow.mWidth;
        }
        if (mQYPopupWindow.mHeight > 0){
            mHeight = mQYPopupWindow.mHeight;
        }

        // 如果没有指定宽高，实际测量
        if (Math.min(mWidth, mHeight) == 0) {
            // measure(0, 0) passes the spec value for size 0 in UNSPECIFIED mode, letting the
            // container report its natural size.
            mContainer.measure(0, 0);
            if (mWidth == 0) {
                mWidth = mContainer.getMeasuredWidth();
            }
            if (mHeight == 0) {
                mHeight = mContainer.getMeasuredHeight();
            }
        }
    }

    /**
     * The drawable is passed through aux.r and the returned drawable gets the tint list through
     * aux.o; callers pass an already mutated drawable.
     */
    private Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        final Drawable wrappedDrawable = aux.r(drawable);
        aux.o(wrappedDrawable, colorStateList);
        return wrappedDrawable;
    }

    public void show(View anchorView){
        // Order matters: the size must be known before PopupInfo computes offsets, and the arrow
        // and background are applied before the window is shown.
        measureSize();
        PopupInfo info = new PopupInfo(anchorView, mWidth, mHeight);

        layoutArrow(info);

        mQYPopupWindow.getPopupWindow().setAnimationStyle(info.animStyle);
        // LEFT|TOP gravity places the popup's top-left corner at offsetX, offsetY.
        mQYPopupWindow.showAtLocation(anchorView,Gravity.LEFT | Gravity.TOP, info.offsetX, info.offsetY);
    }

    /**
     * Same steps as show(View), but the style string reaches PopupInfo to pick the horizontal
     * margin, and showAtLocation is called on getPopupWindow() directly rather than through
     * mQYPopupWindow.
     */
    public void show(View anchorView,String style){
        measureSize();
        PopupInfo info = new PopupInfo(style,anchorView, mWidth, mHeight);

        layoutArrow(info);

        mQYPopupWindow.getPopupWindow().setAnimationStyle(info.animStyle);
        mQYPopupWindow.getPopupWindow().showAtLocation(anchorView,Gravity.LEFT | Gravity.TOP, info.offsetX, info.offsetY);
    }

 /**
  * Computed once per show from the anchor's on-screen location and the popup size; its public
  * fields are the placement result.
  */
 public static class PopupInfo {
        public int offsetX = 0;
        public int offsetY = 0;
        /**
         * 0 to 2 open below the anchor (left, middle, right), 3 to 5 above it in the same order.
         */
        public int area = 0;
        public int animStyle;
        public int arrowDrawableId;
        public int backgroudDrawableId;

        public int arrowLeftDistance;// 箭头距离左边的边距长度

        //0=1 1 1 up;/* hor = 1 2 3 left mid right */
        //1=2 2 1
        //2=3 3 1
        //3=4 1 1 down; hor = 1 2 3 left mid right
        //4=5 2 1
        //5=6 3 1
        public boolean isUp() {
            return area == 0 || area == 1 || area == 2;
        }


        /**
         * Horizontal area example on a 1080 px wide screen: an anchor whose left x is under 259.2
         * px counts as left, over 820.8 px as right, anything between as middle.
         */
        public PopupInfo(View target, int popWidth, int popHeight) {
            int[] targetLocation = new int[2];
            int margin = DisplayUtils.dp(8.0F);
            int arrow_margin = DisplayUtils.dp(10.0F);
            target.getLocationOnScreen(targetLocation);

            // 上下空间
            int[] screenSize = ScreenUtils.getScreenSize(target.getContext());
            // isUp holds when the space under the anchor (screen height less dp(48) less the
            // anchor's bottom) exceeds popHeight; e.g. screen 2000, dp(48) of 144, anchor top 800
            // and height 100 leave 956 px, so a 300 px popup opens below. Equal space opens it
            // above.
            boolean isUp = screenSize[1] - DisplayUtils.dp(48.0F) - targetLocation[1] - target.getMeasuredHeight()
                    > popHeight;

            if (targetLocation[0] < ScreenUtils.getWidth() * 0.24) {
                //left
                this.area = isUp ? 0 : 3;
                this.offsetX = targetLocation[0] + margin;

                this.animStyle = isUp ? R.style.feedback_popup_left_anim_up_style : R.style.feedback_popup_left_anim_down_style;
                this.arrowDrawableId = isUp ? R.drawable.feedback_pop_arrow_up_left : R.drawable.feedback_pop_arrow_down_left;
                this.backgroudDrawableId = isUp ? R.drawable.bg_top_left : R.drawable.bg_bottom_left;

                this.arrowLeftDistance = 0;

            } else if (targetLocation[0] > ScreenUtils.getWidth() * 0.76) {
                //right
                this.area = isUp ? 2 : 5;
                // The popup's right edge lands at the anchor's left x plus margin, and the arrow
                // sits arrow_margin in from the popup's right edge.
                this.offsetX = targetLocation[0] - popWidth + margin;

                this.animStyle = isUp ? R.style.feedback_popup_right_anim_up_style : R.style.feedback_popup_right_anim_down_style;
                this.arrowDrawableId = isUp ? R.drawable.feedback_pop_arrow_up_right : R.drawable.feedback_pop_arrow_down_right;
                this.backgroudDrawableId = isUp ? R.drawable.bg_top_right : R.drawable.bg_bottom_right;

                this.arrowLeftDistance = popWidth - arrow_margin;

            } else {
                //mid
                this.area = isUp ? 1 : 4;
                // The popup is centred on the anchor's left x, shifted by margin; e.g. x 540,
                // popWidth 400 and margin 24 give offsetX 364, and with arrow_margin 30 the arrow
                // sits 185 px in.
                this.offsetX = targetLocation[0] - popWidth / 2 + margin;

                this.animStyle = isUp ? R.style.feedback_popup_mid_anim_up_style : R.style.feedback_popup_mid_anim_down_style;
                this.arrowDrawableId = isUp ? R.drawable.feedback_pop_arrow_up_full : R.drawable.feedback_pop_arrow_down_full;
                this.backgroudDrawableId = R.drawable.bg_negative_feedback_pop_dialog;

                this.arrowLeftDistance = popWidth / 2 - arrow_margin / 2;

            }

            // Below: anchor bottom plus dp(4); above: popHeight above the anchor top, plus the
            // same dp(4); e.g. top 800, height 100 and dp(4) of 12 give 912 when opening below.
            this.offsetY = (isUp ? targetLocation[1] + target.getHeight() : targetLocation[1] - popHeight) + DisplayUtils.dp(4.0F);
        }

        /**
         * Same placement as the other constructor except that style "1" widens the horizontal
         * margin from dp(8) to dp(13); any other value, null included, keeps dp(8).
         */
        public PopupInfo(String style, View target, int popWidth, int popHeight) {
            int[] targetLocation = new int[2];
            int margin = DisplayUtils.dp("1".equals(style) ? 13.0F : 8.0F);
            int arrow_margin = DisplayUtils.dp(10.0F);
            target.getLocationOnScreen(targetLocation);

            // 上下空间
            int[] screenSize = ScreenUtils.getScreenSize(target.getContext());
            boolean isUp = screenSize[1] - DisplayUtils.dp(48.0F) - targetLocation[1] - target.getMeasuredHeight()
                    > popHeight;

            if (targetLocation[0] < ScreenUtils.getWidth() * 0.24) {
                //left
                this.area = isUp ? 0 : 3;
                this.offsetX = targetLocation[0] + margin;

                this.animStyle = isUp ? R.style.feedback_popup_left_anim_up_style : R.style.feedback_popup_left_anim_down_style;
                this.arrowDrawableId = isUp ? R.drawable.feedback_pop_arrow_up_left : R.drawable.feedback_pop_arrow_down_left;
                this.backgroudDrawableId = isUp ? R.drawable.bg_top_left : R.drawable.bg_bottom_left;

                this.arrowLeftDistance = 0;

            } else if (targetLocation[0] > ScreenUtils.getWidth() * 0.76) {
                //right
                this.area = isUp ? 2 : 5;
                this.offsetX = targetLocation[0] - popWidth + margin;

                this.animStyle = isUp ? R.style.feedback_popup_right_anim_up_style : R.style.feedback_popup_right_anim_down_style;
                this.arrowDrawableId = isUp ? R.drawable.feedback_pop_arrow_up_right : R.drawable.feedback_pop_arrow_down_right;
                this.backgroudDrawableId = isUp ? R.drawable.bg_top_right : R.drawable.bg_bottom_right;

                this.arrowLeftDistance = popWidth - arrow_margin;

            } else {
                //mid
                this.area = isUp ? 1 : 4;
                this.offsetX = targetLocation[0] - popWidth / 2 + margin;

                this.animStyle = isUp ? R.style.feedback_popup_mid_anim_up_style : R.style.feedback_popup_mid_anim_down_style;
                this.arrowDrawableId = isUp ? R.drawable.feedback_pop_arrow_up_full : R.drawable.feedback_pop_arrow_down_full;
                this.backgroudDrawableId = R.drawable.bg_negative_feedback_pop_dialog;

                this.arrowLeftDistance = popWidth / 2 - arrow_margin / 2;

            }

            this.offsetY = (isUp ? targetLocation[1] + target.getHeight() : targetLocation[1] - popHeight) + DisplayUtils.dp(4.0F);
        }
    }

}
