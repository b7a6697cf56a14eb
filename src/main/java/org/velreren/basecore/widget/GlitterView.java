/*
 * Shows an animated glow around a frame by stacking five bitmaps in one LayerDrawable and moving
 * and fading them from two ValueAnimator listeners. Construction decodes the bitmaps, all starting
 * fully transparent, and records their pixel sizes in mPicSize. It then starts an endlessly
 * repeating sweep for layer 0 and a single-pass animator that slides layers 1–4 along the left,
 * top, right and bottom edges. Both listeners read the LayerDrawable's current bounds on every
 * frame, so positions follow the view's size. onMeasure turns the margin ratios and half the edge
 * bitmap sizes into innerPadding, which layout then uses to move the view's box inward.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.log3.Logger2;

import org.velreren.widget.R;

@SuppressLint("AppCompatCustomView")
public class GlitterView extends ImageView {
    private final static String TAG = "GlitterView";

    /**
     * Fractions of the measured width or height used by onMeasure for each side's inset, e.g. a
     * 1000-pixel-tall view gives a top term of 116 pixels before half the top bitmap's height is
     * subtracted.
     */
    private final static float TOP_SPACE_RATIO = 0.116f;
    private final static float LEFT_SPACE_RATIO = 0.027f;
    private final static float RIGHT_SPACE_RATIO = 0.027f;
    private final static float BOTTOM_SPACE_RATIO = 0.118f;

    /**
     * Order matters: index 0 is the sweeping cover and 1–4 are the left, top, right and bottom
     * edges; the listeners and onMeasure fetch layers and sizes by these indices.
     */
    private int[] mRes = {
            R.drawable.glitter_corver_light,
            R.drawable.glitter_left_light,
            R.drawable.glitter_top_light,
            R.drawable.glitter_right_light,
            R.drawable.glitter_bottom_light,
    };
    /**
     * Filled in onMeasure and applied in layout; all zero until the first measure pass.
     */
    private int[] innerPadding = new int[4]; //l, t, r, b
    /**
     * Pixel width and height of each decoded bitmap, indexed like mRes.
     */
    private int[][] mPicSize = new int[5][2];//w, h
    private float[] mImageMarginRatio = new float[]{
            LEFT_SPACE_RATIO,
            TOP_SPACE_RATIO,
            RIGHT_SPACE_RATIO,
            BOTTOM_SPACE_RATIO
    }; //l, t, r, b

    private ValueAnimator mGlitterAnimator;
    private ValueAnimator mBorderAnimator;
    private LayerDrawable mLayerDrawable;

    private static final float MAX_FLOAT = 1f;
    private static final float MIN_FLOAT = 0f;

    /**
     * Break points of the border animator's 0..1 progress: below STEP_1 nothing changes, up to
     * STEP_2 the edge layers slide and fade, and above it only the top layer's alpha is ramped.
     */
    private static final float STEP_1_PERCENT = 0.261f;
    private static final float STEP_2_PERCENT = 0.815f;
    private static final float STEP_3_PERCENT = MAX_FLOAT;

    // 光圈动效
    private static final int S_ANIMATOR_DURATION = 5420;

    public GlitterView(Context context) {
        super(context);
        initView(context);
    }

    public GlitterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GlitterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Runs one pass from 0 to 1 and starts at once; onAttachedToWindow restarts only the cover
     * animator, so the edges are not animated again after this pass ends or is cancelled.
     */
    private void createBorderAnimator() {
        mBorderAnimator = ValueAnimator.ofFloat(MIN_FLOAT, MAX_FLOAT);
        mBorderAnimator.setDuration(S_ANIMATOR_DURATION);
        mBorderAnimator.setRepeatMode(ValueAnimator.RESTART);
        mBorderAnimator.setRepeatCount(0);
        mBorderAnimator.addUpdateListener(mBorderAnimatorListener);
        mBorderAnimator.start();
    }

    /**
     * Runs from 0 to 2 and repeats forever; the listener draws only up to 1, so for the second
     * half of each cycle the cover stays where value 1 left it, just past the left edge.
     */
    private void createCoverAnimator() { //光柱从右打到左，再回到右边，真2圈
        mGlitterAnimator = ValueAnimator.ofFloat(MIN_FLOAT, MAX_FLOAT * 2);
        mGlitterAnimator.setDuration(S_ANIMATOR_DURATION);
        mGlitterAnimator.setRepeatMode(ValueAnimator.RESTART);
        mGlitterAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mGlitterAnimator.addUpdateListener(mCoverAnimatorListener);
        mGlitterAnimator.start();
    }

    /**
     * Each layer starts with alpha 0 so nothing shows until an animator sets it; the recorded
     * sizes drive all later bounds and padding math.
     */
    private void createLayerListDrawable(Context context) {
        Drawable[] drawableArray = new Drawable[mRes.length];
        for (int i = 0; i < mRes.length; i++) {
            Bitmap res = BitmapFactory.decodeResource(context.getResources(), mRes[i]);
            drawableArray[i] = new BitmapDrawable(context.getResources(), res);
            drawableArray[i].setAlpha(0); // 渐变
            mPicSize[i] = new int[]{res.getWidth(), res.getHeight()};
        }

        // Layers draw in array order, so the edge bitmaps paint over the cover.
        mLayerDrawable = new LayerDrawable(drawableArray);
        setImageDrawable(mLayerDrawable);
    }

    /**
     * Per-frame step shared by both listeners for one layer; a null drawable is skipped.
     */
    private void updateDrawableAnimation(Drawable drawable, Rect bounds, int alpha) {
        if (drawable == null) return;

        drawable.setAlpha(alpha); //渐变
        // mutate keeps these changes from reaching other drawables built from the same resource
        // state.
        drawable.mutate();
        drawable.setBounds(bounds);
        drawable.invalidateSelf();//重绘
    }

    private ValueAnimator.AnimatorUpdateListener mCoverAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float value = (Float) animation.getAnimatedValue();
            // value > MAX_FLOAT 直接不显示
            if (value <= MAX_FLOAT) {
                // The cover is a full-height beam whose width keeps the cover bitmap's aspect
                // ratio; it starts below the top edge at half the top bitmap's height.
                BitmapDrawable cover = (BitmapDrawable) mLayerDrawable.getDrawable(0);

                Rect bounds = mLayerDrawable.getBounds();
                //总框高度
                int boundHeight = bounds.bottom - bounds.top - mPicSize[2][1];
                //运动基线，在最上层框基线之下
                int baseLine = mPicSize[2][1] / 2;
                //总框宽度
                int boundWidth = bounds.right - bounds.left;

                //光柱宽度
                int coverWidth = (int) (boundHeight * ((float) mPicSize[0][0] / mPicSize[0][1]));

                //光柱起点
                int coverLeft = (boundWidth + coverWidth); //光柱要能掩盖整个图区域
                // Example: bounds 1000 wide, beam 115 wide gives coverLeft 1115; value 0 puts x at
                // 1000 (just off the right), 0.5 at 442, 1 at -115 (just off the left).
                int x = (int) (boundWidth - coverLeft * value); //正项逐渐减少
                Rect coverBounds = new Rect(
                        x, baseLine, x + coverWidth, baseLine + boundHeight); //光柱坐标，动态计算

                //透明渐变效果，两头透，中间深，linner
                int start = 25;
                int end = 153;
                // Peaks at the middle of the sweep: value 0 gives 0, raised to 25; value 0.25
                // gives 127; value 0.5 gives 255, capped at 153.
                int alpha = (int) ((MAX_FLOAT - Math.abs(value - 0.5f) * 2) * 255);//0~1..~0
                alpha = Math.max(start, alpha);//起始
                alpha = Math.min(end, alpha);//结束
                updateDrawableAnimation(cover, coverBounds, alpha);
            }
        }
    };

    private ValueAnimator.AnimatorUpdateListener mBorderAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Progress is remapped to 0..1 inside the sliding stage, e.g. 0.538 becomes
            // (0.538-0.261)/(0.815-0.261) = 0.5.
            Float process = (Float) animation.getAnimatedValue();
            if (process < STEP_1_PERCENT) {
                return;
            } else if (process <= STEP_2_PERCENT) {
                process = (process - STEP_1_PERCENT) / (STEP_2_PERCENT - STEP_1_PERCENT);
            } else {
                //显示阴影
                int alphaShadow = (int) ((process - STEP_2_PERCENT) / (MAX_FLOAT - STEP_2_PERCENT) * 255); //0->255
                // In the last stage only layer 2's alpha changes; its bounds stay where the slide
                // ended and its alpha climbs from 0, e.g. progress 0.9075 gives 127.
                BitmapDrawable mShadow = (BitmapDrawable) mLayerDrawable.getDrawable(2);
                mShadow.setAlpha(alphaShadow);
                return;
            }

            Rect mLayerDrawableBounds = mLayerDrawable.getBounds();
            int width = mLayerDrawableBounds.right - mLayerDrawableBounds.left;
            int height = mLayerDrawableBounds.bottom - mLayerDrawableBounds.top;

            // Same triangle as the cover without clamping: remapped 0 and 1 give 0, 0.5 gives 255.
            int alpha = (int) ((MAX_FLOAT - Math.abs(process - 0.5f) * 2) * 255); //中间大，两边小 0->255->0

            //左
            BitmapDrawable mLeftBorder = (BitmapDrawable) mLayerDrawable.getDrawable(1);
            int bw = mPicSize[1][0];
            int bh = mPicSize[1][1];
            int x = 0;
            // Left edge climbs from the bottom (y = height - bh) to the top (y = 0).
            int y = (int) ((height - bh) * (1 - process));
            Rect leftBounds = new Rect(
                    x,
                    y,
                    x + bw,
                    y + bh);
            updateDrawableAnimation((Drawable) mLeftBorder, leftBounds, alpha);

            //上
            BitmapDrawable mTopBorder = (BitmapDrawable) mLayerDrawable.getDrawable(2);
            bw = mPicSize[2][0];
            bh = mPicSize[2][1];
            // Top edge moves from the right end (x = width - bw) to the middle ((width - bw) / 2).
            x = (int) ((width - bw) * (1 - process / 2));
            y = 0;
            Rect topBounds = new Rect(
                    x,
                    y,
                    x + bw,
                    y + bh);
            updateDrawableAnimation((Drawable) mTopBorder, topBounds, alpha);

            //右
            BitmapDrawable mRightBorder = (BitmapDrawable) mLayerDrawable.getDrawable(3);
            bw = mPicSize[3][0];
            bh = mPicSize[3][1];
            x = width - bw;
            // Right edge descends from the top to the bottom, the mirror of the left edge.
            y = (int) ((height - bh) * process);
            Rect rightBounds = new Rect(
                    x,
                    y,
                    x + bw,
                    y + bh);
            updateDrawableAnimation((Drawable) mRightBorder, rightBounds, alpha);

            //下
            BitmapDrawable mBottomBorder = (BitmapDrawable) mLayerDrawable.getDrawable(4);
            bw = mPicSize[4][0];
            bh = mPicSize[4][1];
            // Bottom edge moves from a quarter of the width to three quarters, centred on that
            // point; bw / 2 uses integer division.
            x = (int) ((process + 0.5f) * width / 2 - bw / 2);
            y = height - bh;
            Rect bottomBounds = new Rect(
                    x,
                    y,
                    x + bw,
                    y + bh);
            updateDrawableAnimation((Drawable) mBottomBorder, bottomBounds, alpha);
        }
    };


    /**
     * After this both fields are null, so onAttachedToWindow has nothing to restart until initView
     * runs again.
     */
    public void cancelAnimator() {
        if (mGlitterAnimator != null) {
            mGlitterAnimator.cancel();
        }

        if (mBorderAnimator != null) {
            mBorderAnimator.cancel();
        }

        mGlitterAnimator = null;
        mBorderAnimator = null;
    }

    /**
     * The listeners dereference mLayerDrawable, so the drawable has to be built before either
     * animator starts; calling this again replaces the drawable and both animators.
     */
    public void initView(Context context) {
        setScaleType(ScaleType.FIT_XY);

        createLayerListDrawable(context);

        createCoverAnimator();

        createBorderAnimator();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the cover sweep when the view is attached again after onDetachedFromWindow
        // cancelled it.
        if (mGlitterAnimator != null && !mGlitterAnimator.isStarted()) {
            mGlitterAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the cover animator is cancelled here; the border animator is left as it is.
        if (mGlitterAnimator != null) {
            mGlitterAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        Logger2.log(TAG, "l=" + l + "t=" + t + "r=" + r + "b=" + b);
        Logger2.log(TAG, "l=" + innerPadding[0] + "t=" + innerPadding[1] + "r=" + innerPadding[2] + "b=" + innerPadding[3]);
        super.layout(l + innerPadding[0], t + innerPadding[1], r - innerPadding[2], b - innerPadding[3]);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mw = getMeasuredWidth();
        int mh = getMeasuredHeight();
        Logger2.log(TAG, "mw=" + mw + "mh=" + mh);
        // Example: mw 1000 and a left bitmap 20 wide give 27 - 10 = 17; the measured size itself
        // is not changed, only layout applies these.
        innerPadding[0] = (int) (mw * mImageMarginRatio[0]) - mPicSize[1][0] / 2;
        innerPadding[1] = (int) (mh * mImageMarginRatio[1]) - mPicSize[2][1] / 2;
        innerPadding[2] = (int) (mw * mImageMarginRatio[2]) - mPicSize[3][0] / 2;
        innerPadding[3] = (int) (mh * mImageMarginRatio[3]) - mPicSize[4][1] / 2;
    }
}
