/*
 * An image view whose measured height comes straight from the height spec and whose width is that
 * height times a ratio. The ratio comes from the wh_ratio attribute or from setRatio, and a ratio
 * of zero or less falls back to the normal measuring.
 */
package org.velreren.basecore.widget;

import router.FloatUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.widget.R;

/**
 * 设置一个长宽比例，使imageview根据此比例保持高度不变
 */
public class KeepHeightRatioImageView extends QiyiDraweeView {

    /**
     * Width-to-height factor, where 0 means unset.
     */
    private float mRatio;

    /**
     * This constructor skips init, so mRatio stays 0 until setRatio is called.
     */
    public KeepHeightRatioImageView(Context context) {
        super(context);
    }

    public KeepHeightRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KeepHeightRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.KeepHeightRatioImageView, 0, 0);
        try {
            mRatio = typedArray.getFloat(R.styleable.KeepHeightRatioImageView_wh_ratio, 0);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        if (mRatio > 0){
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // The width is truncated, so height 100 with ratio 1.5 gives 150, and ratio 0.333
            // gives 33. The width spec is ignored, so the result can exceed what the parent
            // offered.
            int width = (int)(height * mRatio);
            setMeasuredDimension(width, height);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setRatio(float ratio) {
        // Layout is requested only when the ratio differs as judged by FloatUtils.floatEquals.
        if (!FloatUtils.floatEquals(mRatio, ratio)) {
            mRatio = ratio;
            requestLayout();
        }

    }
}
