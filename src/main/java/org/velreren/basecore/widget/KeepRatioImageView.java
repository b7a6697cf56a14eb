/*
 * An image view that takes its measured width from the width spec and sets its height to width
 * times mRatio. The ratio comes from the ratio attribute or from setHeightRatio, and a ratio of
 * zero or less uses the default measuring.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.widget.R;

/**
 * 设置一个长宽比例，使imageview根据此比例保持宽度不变
 */
public class KeepRatioImageView extends QiyiDraweeView {

    private float mRatio;

    /**
     * This constructor reads no attributes, so mRatio stays 0 until setHeightRatio is called.
     */
    public KeepRatioImageView(Context context) {
        super(context);
    }

    public KeepRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.KeepRatioImageView, 0, 0);
        try {
            mRatio = typedArray.getFloat(R.styleable.KeepRatioImageView_ratio, 0);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        if (mRatio > 0){
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored and the height is truncated, so width 300 with ratio
            // 0.5625 gives 168.
            int height = (int)(width * mRatio);
            setMeasuredDimension(width, height);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeightRatio(float ratio){
        // Differences of 0.000001 or less count as equal and do not trigger a new layout.
        if (Math.abs(mRatio - ratio) > 0.000001f){
            mRatio = ratio;
            requestLayout();
        }
    }

    /**
     * Returns the float ratio widened to double.
     */
    public double getHeightRatio() {
        return mRatio;
    }
}
