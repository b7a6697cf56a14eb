/*
 * A TextView that carries the four fractional ratios RatioContainerLayout reads through CropRatio,
 * loaded from XML attributes, copied from a RatioItem or set one by one. Setters only store
 * values; the container uses them on its next layout pass.
 */
package com.iqiyi.ishow.view.ratiolayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.beans.ratiolayout.RatioItem;
import com.iqiyi.ishow.liveroom.R;

import ratio.CropRatio;

public class RatioTextView extends AppCompatTextView implements CropRatio {

    public float leftRatio;
    public float topRatio;
    public float widthRatio;
    public float heightRatio;


    @SuppressLint("CustomViewStyleable")
    public RatioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray is recycled once the four values are read, as the platform requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ratio_child_style);

        // Each missing attribute defaults to 0.5, so a view with none sits in the lower-right
        // quarter: in a 1000 x 600 container it spans 500..1000 by 300..600.
        leftRatio = typedArray.getFloat(R.styleable.ratio_child_style_left_margin_ratio, 0.5f);
        topRatio = typedArray.getFloat(R.styleable.ratio_child_style_top_margin_ratio, 0.5f);
        widthRatio = typedArray.getFloat(R.styleable.ratio_child_style_width_ratio, 0.5f);
        heightRatio = typedArray.getFloat(R.styleable.ratio_child_style_height_ratio, 0.5f);

        typedArray.recycle();
    }


    /**
     * Copies without range checks; a value outside 0..1 makes the container skip this view, and
     * null data throws NullPointerException.
     */
    public void setData(RatioItem data) {
        this.leftRatio = data.leftRatio;
        this.topRatio = data.topRatio;
        this.widthRatio = data.widthRatio;
        this.heightRatio = data.heightRatio;
    }

    @Override
    public float getHeightRatio() {
        return heightRatio;
    }

    @Override
    public float getLeftRatio() {
        return leftRatio;
    }

    @Override
    public float getTopRatio() {
        return topRatio;
    }

    @Override
    public float getWidthRatio() {
        return widthRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setLeftRatio(float leftRatio) {
        this.leftRatio = leftRatio;
    }

    public void setTopRatio(float topRatio) {

        this.topRatio = topRatio;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

}
