/*
 * Draws a colored and optionally image-skinned background behind a pull-to-refresh header, and
 * drives a separate gradient view that sits under a RecyclerView's first item. While the header is
 * pulled, onDraw fills the pulled height with mBackgroundColor. It then either paints a
 * bottom-aligned skin drawable or, in gradient mode, positions the gradient view. When not pulled,
 * onDraw and OnScrollListenerInner keep that view's translation tied to the top of the list's
 * first child. getSkinBgView must run before gradient mode can show anything, since it creates the
 * gradient view and binds the scroll listener. Gray mode sends drawing through an offscreen layer
 * using GraySkinHelper's paint.
 */
package org.velreren.basecore.widget.ptr.header;

import color.ColorUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.screen.ScreenUtils;
import app.log3.Logger2;

import device.DisplayUtils;

import org.velreren.basecore.widget.ptr.gray.GraySkinHelper;
import org.velreren.basecore.widget.ptr.gray.IGraySkinView;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import org.velreren.context.QyContext;

public class HeaderWithSkin extends HeaderView implements IGraySkinView {

    public static final String REFRESH_BG = "refresh_background";


    /**
     * Height in pixels of the gradient view and of the gradient drawable's bounds, converted from
     * 130dp once when the class loads, using the application context.
     */
    private static int SKIN_BG_HEIGHT = DisplayUtils.dp2px(QyContext.getAppContext(), 130.0f);

    private RecyclerView mParenRecyclerView;

    @Deprecated
    public static Drawable sSkinBg;

    /**
     * Skin size computed by measureSkin; it is static, so every header instance shares one
     * measurement, and the flags below decide when it is recomputed.
     */
    private static int sMeasuredWidth;

    private static int sMeasuredHeight;

    private static boolean sIsSkinMeasured;

    /**
     * Static like the size fields, so a call to setLocalSiteDrawable on one instance makes the
     * next drawSkin with a local drawable, on any instance, measure again.
     */
    private static boolean mIsLocalUrlMeasured;

    public Drawable mLocalSiteDrawable;

    /**
     * Fill color for the pulled area; 0 turns off both the flat fill and the gradient view.
     */
    public int mBackgroundColor = 0;

    private boolean mIsSupportGradientColorBg = false;

    /**
     * Color the gradient was last built from; checkSkinGradientDrawableInit compares against it,
     * so an unchanged color does no work.
     */
    private int mLastSkinColor = 0;

    private GradientDrawable mSkinGradientDrawable;

    private final Paint mPainTopBgColor = new Paint();

    private final Rect mRectTmp = new Rect();

    private GraySkinHelper mGraySkinHelper = new GraySkinHelper();

    @Deprecated
    public static void setSkinBg(Drawable bg) {
    }

    /**
     * Gradient strip placed under the list's first item; its ordinary setTranslationY is filtered,
     * while updateY always moves it.
     */
    public class HeaderSkinBgView extends View implements IGraySkinView {

        public HeaderSkinBgView(Context context) {
            super(context);
        }


        public HeaderSkinBgView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public HeaderSkinBgView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public HeaderSkinBgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Calls the parent setter directly, so the move happens even when gradient mode is off,
         * unlike the override below.
         */
        public void updateY(int offset) {
            super.setTranslationY(offset);
        }

        @Override
        public void setTranslationY(float translationY) {
            // Ignores the call unless gradient mode is on and the value differs, which turns
            // repeated scroll callbacks with the same offset into no-ops.
            if (mIsSupportGradientColorBg && getTranslationY() != translationY) {
                super.setTranslationY(translationY);
            }
        }

        @Override
        public void apply(boolean isOccupation) {

        }
    }

    /**
     * Creates a new hidden gradient view on every call and binds it to recyclerView; later scroll
     * and draw code moves and shows the returned view through mSkinBgView.
     */
    public HeaderSkinBgView getSkinBgView(RecyclerView recyclerView) {
        // When the list changes, the old listener is removed from the old list and unbound, and
        // dropping its reference makes the code below create a new listener and register it on
        // the new list.
        if (mParenRecyclerView != null && mParenRecyclerView != recyclerView) {
            if (mOnScrollListenerInner != null) {
                mParenRecyclerView.removeOnScrollListener(mOnScrollListenerInner);
                mOnScrollListenerInner.updateBindView(null);
            }
            mOnScrollListenerInner = null;
        }
        mParenRecyclerView = recyclerView;
        // With the color still 0 this changes nothing; it only clears the gradient to transparent
        // when an earlier non-zero color was in use.
        checkSkinGradientDrawableInit(0);
        mSkinBgView = new HeaderSkinBgView(QyContext.getAppContext());
        mSkinBgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SKIN_BG_HEIGHT));
        mSkinBgView.setBackground(mSkinGradientDrawable);
        mSkinBgView.setVisibility(View.GONE);
        // When the list is unchanged the existing listener is rebound to this header instead of
        // registering a second copy.
        if (mOnScrollListenerInner == null) {
            mOnScrollListenerInner = new OnScrollListenerInner();
            mOnScrollListenerInner.updateBindView(this);
            mParenRecyclerView.addOnScrollListener(mOnScrollListenerInner);
        } else {
            mOnScrollListenerInner.updateBindView(this);
        }
        return mSkinBgView;
    }

    //当mBackgroundColor变更时需要调用此处从新生成下
    private void checkSkinGradientDrawableInit(int backgroundColor) {
        // Example: going from 0 to a color builds a top-to-bottom gradient from that color at
        // alpha 1.0 to alpha 0.0, both built with ColorUtils.withAlpha; going back to 0 forces
        // both ends to 0, so the strip is fully transparent.
        if (mLastSkinColor != backgroundColor) {
            mLastSkinColor = backgroundColor;
            int startColor = ColorUtils.withAlpha(1.0f, backgroundColor);
            int endColor = ColorUtils.withAlpha(0.0f, backgroundColor);
            if (mLastSkinColor == 0) {
                startColor = 0;
                endColor = 0;
            }
            int[] colors = {startColor, endColor};
            // Later color changes update the colors of the same drawable object, so views that
            // already hold it as background keep using it.
            if (mSkinGradientDrawable == null) {
                mSkinGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
            } else {
                mSkinGradientDrawable.setColors(colors);
            }
            // Bounds span the context's width by SKIN_BG_HEIGHT.
            mSkinGradientDrawable.setBounds(0, 0, ScreenUtils.getContextWidth(getContext()), SKIN_BG_HEIGHT);
        }
    }

    public HeaderWithSkin(Context context) {
        super(context);
    }

    public HeaderWithSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderWithSkin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // A ViewGroup skips onDraw by default, so without this the background and skin painting
        // below would never run.
        setWillNotDraw(false);
    }

    /**
     * Fills from top down to the pulled height h across the canvas width; a 0 color leaves the
     * area undrawn.
     */
    private void drawBackground(Canvas canvas, int top, int h) {
        if (mBackgroundColor != 0) {
            mPainTopBgColor.setColor(mBackgroundColor);
            mRectTmp.left = 0;
            mRectTmp.top = top;
            mRectTmp.right = canvas.getWidth();
            mRectTmp.bottom = h;
            canvas.drawRect(mRectTmp, mPainTopBgColor);
        }
    }

    /**
     * Draws the skin image bottom-aligned to the pulled edge, preferring the local drawable over
     * the static sSkinBg; since onDraw clips to h, only the image's lower part shows. Example: a
     * 1080-wide header and a 540x200 image give a 1080x400 rect from h-400 to h, so at h=150 the
     * lower 150 pixels are visible.
     */
    private void drawSkin(Canvas c, int h) {
        if (mLocalSiteDrawable != null) {
            if (!mIsLocalUrlMeasured) {
                measureSkin(mLocalSiteDrawable);
                mIsLocalUrlMeasured = true;
            }
            mLocalSiteDrawable.setBounds(getLeft(), h - sMeasuredHeight,
                    getLeft() + sMeasuredWidth, h);
            mLocalSiteDrawable.draw(c);
        } else if (sSkinBg != null) {
            if (!sIsSkinMeasured) {
                measureSkin(sSkinBg);
                sIsSkinMeasured = true;
            }
            sSkinBg.setBounds(getLeft(), h - sMeasuredHeight, getLeft() + sMeasuredWidth, h);
            sSkinBg.draw(c);
        }
    }

    /**
     * Gradient-mode counterpart of drawSkin: instead of painting, it rebuilds the gradient if the
     * color changed and moves the separate gradient view to sit just below the pulled edge at h.
     */
    private void drawSkinBackground(Canvas c, int top, int h) {
        if (mBackgroundColor != 0 && mIsSupportGradientColorBg) {
            checkSkinGradientDrawableInit(mBackgroundColor);
            mSkinBgView.setTranslationY(h);
            if (mSkinBgView.getVisibility() != View.VISIBLE) {
                mSkinBgView.setVisibility(View.VISIBLE);
            }
        } else if (!mIsSupportGradientColorBg && mSkinBgView.getVisibility() == View.VISIBLE) {
            mSkinBgView.setVisibility(View.GONE);
        }
    }


    /**
     * A positive pull position means the header is open: clip, fill and draw the skin for the
     * pulled height. Otherwise, in gradient mode, the gradient view follows the list's first item,
     * so it moves with the bounce at the list's top.
     */
    @Override
    public void onDraw(Canvas c) {
        if (mIndicator != null && mIndicator.getCurrentPosY() > 0) {
            if (Logger2.isDebug()) {
                Logger2.log("SkinTest", "mIndicator:");
            }
            c.save();
            int h = mIndicator.getCurrentPosY();
            if (h < 0) {
                h = 0;
            }
            // Gradient mode applies only when no skin image is set, and the clip then reaches
            // SKIN_BG_HEIGHT below h.
            if (mSkinBgView != null && mIsSupportGradientColorBg && mLocalSiteDrawable == null && sSkinBg == null) {
                c.clipRect(0, 0, getWidth(), SKIN_BG_HEIGHT + h);
                drawBackground(c, 0, h);
                drawSkinBackground(c, 0, h);
            } else {
                c.clipRect(0, 0, getWidth(), h);
                drawBackground(c, 0, h);
                drawSkin(c, h);
            }
            c.restore();
        } else {
            //皮肤在recyleView拉到顶的是随之去动的回弹下拉间距
            if (mIsSupportGradientColorBg && mSkinBgView != null && mParenRecyclerView != null) {
                int position = RecyclerViewUtils.getFirstVisiblePosition(mParenRecyclerView);
                if (position == 0) {
                    View f = mParenRecyclerView.getChildAt(0);
                    if (f != null) {
                        // Uses the first child's top, so the strip stays attached to item 0 as it
                        // moves.
                        mSkinBgView.updateY(f.getTop());
                        if (Logger2.isDebug()) {
                            Logger2.log("SkinTest", "getCurrentPosY:" + getTop());
                        }
                        if (mSkinBgView.getVisibility() != View.VISIBLE) {
                            mSkinBgView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        super.onDraw(c);
    }

    /**
     * Static, so it reaches the header only through updateBindView; binding null, as getSkinBgView
     * does when the list changes, makes onScrolled return early.
     */
    public static class OnScrollListenerInner extends RecyclerView.OnScrollListener {

        private HeaderWithSkin headerWithSkin;

        public void updateBindView(HeaderWithSkin headerWithSkin) {
            this.headerWithSkin = headerWithSkin;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (headerWithSkin == null) {
                return;
            }
            // Only gradient mode reacts: while item 0 is visible the strip tracks its top;
            // otherwise it is parked at -SKIN_BG_HEIGHT, a full height above the list, and hidden.
            if (headerWithSkin.mIsSupportGradientColorBg) {
                if (recyclerView != null && RecyclerViewUtils.getFirstVisiblePosition(recyclerView) == 0
                        && headerWithSkin.mSkinBgView != null) {
                    View s = recyclerView.getChildAt(0);
                    if (s != null) {
                        headerWithSkin.mSkinBgView.setTranslationY(s.getTop());
                    } else {
                        // No child to measure against, so the strip is moved fully above the top.
                        headerWithSkin.mSkinBgView.setTranslationY(-SKIN_BG_HEIGHT);
                    }
                    if (headerWithSkin.mSkinBgView.getVisibility() != View.VISIBLE) {
                        headerWithSkin.mSkinBgView.setVisibility(View.VISIBLE);
                    }
                } else if (headerWithSkin.mSkinBgView != null) {
                    headerWithSkin.mSkinBgView.setTranslationY(-SKIN_BG_HEIGHT);
                    if (headerWithSkin.mSkinBgView.getVisibility() != View.GONE) {
                        headerWithSkin.mSkinBgView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    //按照skin宽度高度按照比例缩放，宽度沾满，高度综合考虑
    private void measureSkin(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        sMeasuredWidth = getMeasuredWidth();
        if (sMeasuredWidth > 0) {
            float scale = sMeasuredWidth / (float) drawable.getIntrinsicWidth();
            sMeasuredHeight = (int) (drawable.getIntrinsicHeight() * scale);
        }
    }


    /**
     * Same as the two-argument form with false.
     */
    public void setLocalBackgroundColor(int backgroundColor) {
        setLocalBackgroundColor(backgroundColor, false);
    }


    private OnScrollListenerInner mOnScrollListenerInner;

    private HeaderSkinBgView mSkinBgView;

    /**
     * Does nothing when the color is unchanged. Otherwise it rebuilds the gradient. In gradient
     * mode it then either hides the strip (color -1 or no drawable) or reattaches the gradient
     * and, if item 0 is visible, snaps the strip to its top.
     */
    public void setLocalBackgroundColor(int backgroundColor, boolean defaultgound) {
        if (mBackgroundColor != backgroundColor) {
            mBackgroundColor = backgroundColor;
            checkSkinGradientDrawableInit(mBackgroundColor);
            if (mSkinBgView != null && mIsSupportGradientColorBg) {
                if (mBackgroundColor == -1 || mSkinGradientDrawable == null) {
                    mSkinBgView.setBackground(null);
                    if (mSkinBgView.getVisibility() != View.GONE) {
                        mSkinBgView.setVisibility(View.GONE);
                    }
                } else {
                    mSkinBgView.setBackground(mSkinGradientDrawable);
                    if (mParenRecyclerView != null) {
                        int position = RecyclerViewUtils.getFirstVisiblePosition(mParenRecyclerView);
                        if (position == 0) {
                            View s = mParenRecyclerView.getChildAt(0);
                            if (s != null) {
                                mSkinBgView.setTranslationY(s.getTop());
                                if (mSkinBgView.getVisibility() != View.VISIBLE) {
                                    mSkinBgView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing the measured flag makes the next drawSkin size the new drawable from the current
     * width.
     */
    public void setLocalSiteDrawable(Drawable drawable) {
        mLocalSiteDrawable = drawable;
        mIsLocalUrlMeasured = false;
    }

    /**
     * Turning the mode off hides the strip at once; turning it on shows nothing until the next
     * draw or scroll positions the strip.
     */
    public void setSupportGradientColorBg(boolean isSupportGradientColorBg) {
        if (mIsSupportGradientColorBg != isSupportGradientColorBg) {
            mIsSupportGradientColorBg = isSupportGradientColorBg;
            if (!mIsSupportGradientColorBg && mSkinBgView != null && mSkinBgView.getVisibility() != View.GONE) {
                mSkinBgView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches gray rendering for this header and redraws so the change shows at once.
     */
    @Override
    public void apply(boolean isOccupation) {
        if (isOccupation) {
            mGraySkinHelper.enableGraySkin(this);
        } else {
            mGraySkinHelper.disableGraySkin(this);
        }
        invalidate();
    }

    /**
     * Children are drawn into an offscreen layer that is composited with the helper's paint.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (mGraySkinHelper.isEnableGraySkin()) {
            canvas.saveLayer(null, mGraySkinHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * The same wrapping for the whole view, covering the background fill and skin drawn in onDraw.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mGraySkinHelper.isEnableGraySkin()) {
            canvas.saveLayer(null, mGraySkinHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

}
