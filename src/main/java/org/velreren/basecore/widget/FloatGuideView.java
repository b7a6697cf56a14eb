/*
 * An overlay view that highlights an anchor view and shows a guide image next to it. show adds it
 * to the activity's decor view and can schedule an automatic hide. onDraw computes the anchor's
 * rectangle and the guide's placement once. It then either draws the guide alone, or first fills a
 * translucent mask with an oval hole over the anchor. Touches inside the anchor rectangle call the
 * anchor listener with the anchor view and hide the overlay; with the mask on, every touch is
 * consumed.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.widget.DensityUtils;
import utils.DeviceInfoUtils;

public class FloatGuideView extends View {
    private Xfermode mXfermode;
    private Paint mPaint;
    private Bitmap mGuideBitmap;
    private View mAnchorView;
    private FrameLayout mParent;
    private RectF mSrcViewRectF;
    private RectF mGuideViewRectF;
    private int mDuration;
    /**
     * Translucent black default for the mask fill.
     */
    private int mMaskColor = 0x66000000;
    private boolean mMaskEnable = false;
    private View.OnClickListener mClickListener;
    /**
     * A single shared runnable, so show can cancel a pending auto-hide before posting a new one,
     * and hide can cancel it.
     */
    private Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Gap between the anchor and the guide image, 5 dp by default.
     */
    private int mMargin;
    private boolean mAboveAnchorView;
    private boolean mBigger;

    public FloatGuideView(Context context) {
        super(context);
        init();
    }


    public FloatGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMargin = DensityUtils.dipToPx(getContext(), 5.0F);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Inflates the layout, measures it with the screen size as an upper bound and renders it once
     * into mGuideBitmap, so later changes to the inflated views do not show.
     */
    public void setGuideView(int guideViewLayout, boolean aboveAnchorView) {
        mAboveAnchorView = aboveAnchorView;
        int width = DeviceInfoUtils.getScreenWidth(getContext());
        int height = DeviceInfoUtils.getScreenHeight(getContext());

        View content = LayoutInflater.from(getContext()).inflate(guideViewLayout, null, false);
        layoutView(content, width, height);

        mGuideBitmap = loadBitmapFromView(content);

        invalidate();
    }

    public void setGuideDrawable(Bitmap bitmap, boolean aboveAnchorView) {
        mAboveAnchorView = aboveAnchorView;
        mGuideBitmap = bitmap;
        invalidate();
    }

    /**
     * The first layout gives the detached view a size. Measuring with AT_MOST lets it take its
     * wrap size up to the screen, and the second layout applies that measured size, which
     * loadBitmapFromView then uses for its bitmap.
     */
    private void layoutView(View view, int width, int height) {
        //如果手动new一个View的时候，不会调用onLayout()方法，此时手动构建的view垮度没有值，因此要先指定一下view的上下左右值！
        //measure()的作用是测量了当前view的大小，到了onLayout()的时候，布局就完成了
        view.layout(0, 0, width, height);
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        //调用measure()方法，完成自测量，以及确定宽和高
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

    }

    /**
     * 在这里必须重新layout一下，否则显示不出来
     */
    private Bitmap loadBitmapFromView(View view) {
        // Bitmap.createBitmap throws for a zero width or height, so the guide layout must measure
        // to a nonzero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(canvas);
        return bitmap;
    }

    public void setMaskColor(int maskColor) {
        mMaskColor = maskColor;
    }

    public void bindAnchorView(View anchorView) {
        mAnchorView = anchorView;
        invalidate();
    }

    public void setAnchorViewListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * Attaches only when the context is an Activity, casting its decor view to FrameLayout. With
     * another context the view must be added elsewhere, and hide then removes it from whatever
     * parent holds it.
     */
    public void show() {
        if (getContext() instanceof Activity) {
            mParent = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
            mParent.addView(this);
        }

        // A duration of zero or less leaves the overlay up until hide or a touch removes it.
        if (mDuration > 0) {
            removeCallbacks(mDismiss);
            postDelayed(mDismiss, mDuration);
        }
    }

    public void hide() {
        removeCallbacks(mDismiss);
        if (mParent != null) {
            mParent.removeView(this);
        } else if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Both rectangles are computed once and kept, so moving the anchor after the first draw does
     * not move the hole or the guide. The anchor's left and right are its screen x, while top and
     * bottom are made relative to this view's screen y.
     */
    private void initRects() {
        if (mSrcViewRectF == null) {
            mSrcViewRectF = new RectF();
            int[] position = new int[2];
            mAnchorView.getLocationOnScreen(position);
            int viewLeft = position[0];
            int viewRight = position[0] + mAnchorView.getWidth();
            int viewTop = position[1];
            int viewBottom = position[1] + mAnchorView.getHeight();
            this.getLocationOnScreen(position);
            mSrcViewRectF.left = viewLeft;
            mSrcViewRectF.right = viewRight;
            mSrcViewRectF.top = viewTop - position[1];
            mSrcViewRectF.bottom = viewBottom - position[1];

            if (mBigger) {
                float w = mSrcViewRectF.width() * 0.2F;
                float h = mSrcViewRectF.height() * 0.2F;
                mSrcViewRectF.left -= w;
                mSrcViewRectF.right += w;
                mSrcViewRectF.top -= h;
                mSrcViewRectF.bottom += h;
            }
        }
        if (mGuideViewRectF == null && mGuideBitmap != null) {
            int bitmapWidth = mGuideBitmap.getWidth();
            int bitmapHeight = mGuideBitmap.getHeight();
            // The guide is centered on the anchor, then shifted to fit. With the anchor centered
            // at x 100 and a 300 px image, left would be -50, so the image is pinned to 0..300. An
            // overflow on the right pins it to end at this view's width.
            int guideCenterX = (int) mSrcViewRectF.centerX();
            mGuideViewRectF = new RectF();
            mGuideViewRectF.left = guideCenterX - bitmapWidth / 2.0F;
            mGuideViewRectF.right = guideCenterX + bitmapWidth / 2.0F;
            //处理边界的排列
            if (mGuideViewRectF.left < 0) {
                mGuideViewRectF.left = 0;
                mGuideViewRectF.right = bitmapWidth;
            } else if (mGuideViewRectF.right > getWidth()) {
                mGuideViewRectF.left = getWidth() - bitmapWidth;
                mGuideViewRectF.right = getWidth();
            }

            // When placed above, the image's bottom sits one margin above the anchor's top;
            // otherwise its top sits one margin below the anchor's bottom. No vertical clamping is
            // done.
            if (mAboveAnchorView) {
                mGuideViewRectF.bottom = mSrcViewRectF.top - mMargin;
                mGuideViewRectF.top = mGuideViewRectF.bottom - bitmapHeight;
            } else {
                mGuideViewRectF.top = mSrcViewRectF.bottom + mMargin;
                mGuideViewRectF.bottom = mGuideViewRectF.top + bitmapHeight;
            }

        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mAnchorView == null) {
            return;
        }
        // Drawing into a separate layer lets the CLEAR oval erase only the mask and guide in that
        // layer, leaving a transparent hole when restore composites the layer. Because the guide
        // is drawn before the oval, any part of it overlapping the oval is erased too.
        if (mMaskEnable) {
            int width = getWidth();
            int height = getHeight();
            canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            mPaint.setColor(mMaskColor);
            canvas.drawRect(0, 0, width, height, mPaint);
            initRects();
            if (mGuideBitmap != null && mGuideViewRectF != null) {
                //src为null时绘制整个bitmap，dst为其放置于Canvas的位置
                canvas.drawBitmap(mGuideBitmap, null, mGuideViewRectF, null);
            }
            //绘制差区
            if(mSrcViewRectF!=null) {
                mPaint.setXfermode(mXfermode);
                //绘制源图形
                canvas.drawOval(mSrcViewRectF, mPaint);
            }
            mPaint.setXfermode(null);
            canvas.restore();
        } else {
            initRects();
            if (mGuideBitmap != null && mGuideViewRectF != null) {
                //src为null时绘制整个bitmap，dst为其放置于Canvas的位置
                canvas.drawBitmap(mGuideBitmap, null, mGuideViewRectF, null);
            }
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In mask mode every event is consumed, so the content below never gets touches. A release
        // inside the anchor rectangle calls the listener, and any release hides the overlay once
        // the rectangles exist.
        if (mMaskEnable) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mSrcViewRectF != null) {
                    if (mSrcViewRectF.contains(event.getX(), event.getY())) {
                        if (mClickListener != null) {
                            mClickListener.onClick(mAnchorView);
                        }
                    }
                    hide();
                }
            }
            return true;
        } else {
            // Without the mask, only touches inside the anchor rectangle are consumed, so the rest
            // of the screen stays interactive.
            if (mSrcViewRectF != null && mSrcViewRectF.contains(event.getX(), event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mClickListener != null) {
                        mClickListener.onClick(mAnchorView);
                    }
                    hide();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Takes effect on the next draw and also switches the touch handling in onTouchEvent.
     */
    public void setMaskEnable(boolean open) {
        this.mMaskEnable = open;
        invalidate();
    }

    /**
     * Because the guide rectangle is cached, a new margin changes placement only if it is set
     * before the first draw.
     */
    public void setMargin(int margin) {
        this.mMargin = margin;
        invalidate();
    }

}
