package org.teldetix.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.velreren.widget.R;

/**
 * {@link LinearLayout} limiting the maximal width and height of the view, addition to normal
 * minimal attributes.
 *
 */
public class LimitedLinearLayout extends LinearLayout {
    /**
     * In pixels. Integer.MAX_VALUE means no limit.
     */
    public int maxHeight;
    public int maxWidth;

    public LimitedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    /**
     * A missing attribute falls back to Integer.MAX_VALUE, so only the caps that are declared take
     * effect.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LimitedLinearLayout);
        maxHeight = ta.getDimensionPixelSize(R.styleable.LimitedLinearLayout_maxHeight, Integer.MAX_VALUE);
        maxWidth = ta.getDimensionPixelSize(R.styleable.LimitedLinearLayout_maxWidth, Integer.MAX_VALUE);

        ta.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's mode is kept and only the size is capped, except that an UNSPECIFIED mode
        // with a declared cap becomes AT_MOST the cap. Example: an EXACTLY 500px width
        // with maxWidth 300 becomes EXACTLY 300, and an AT_MOST 200 stays 200.
        super.onMeasure(limitSpec(widthMeasureSpec, maxWidth), limitSpec(heightMeasureSpec, maxHeight));
    }

    private static int limitSpec(int measureSpec, int max) {
        final int mode = MeasureSpec.getMode(measureSpec);
        if (mode == MeasureSpec.UNSPECIFIED && max != Integer.MAX_VALUE) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(measureSpec), max), mode);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Set the maximal height of the view
     * 
     * @param maxHeight
     * @see #getMaxHeight()
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;

        // requestLayout makes onMeasure run again with the new cap.
        requestLayout();
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Set the maximal width of the view
     * 
     * @param maxWidth
     * @see #getMaxWidth()
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;

        // Same as setMaxHeight: the new cap applies only after the next measure pass.
        requestLayout();
    }
}
