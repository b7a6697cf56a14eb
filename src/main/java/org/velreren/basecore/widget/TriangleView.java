/*
 * Draws a filled, anti-aliased triangle that spans the view's full width and height. It points up
 * by default, or down when reverse is set. The color and direction are read from the TriangleView
 * styleable attributes in the attribute constructors. The one-argument constructor leaves the
 * color at 0 and the direction upward. The Paint and Path are created lazily in onDraw and reused
 * on later draws.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.widget.R;

/**
 * 三角形View
 */

public class TriangleView extends View {

    /**
     * Built on the first draw from mColor and kept afterwards.
     */
    private Paint mPaint;
    private int mColor;
    private boolean mIsReverse;
    private Path mPath;

    public TriangleView(Context context) {
        super(context);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);

        if (types.hasValue(R.styleable.TriangleView_color)) {
            int index = types.getIndex(R.styleable.TriangleView_color);
            // If the attribute is absent, mColor stays 0.
            mColor = types.getColor(index, 0);
        }

        if (types.hasValue(R.styleable.TriangleView_reverse)) {
            int index = types.getIndex(R.styleable.TriangleView_reverse);
            mIsReverse = types.getBoolean(index, false);
        }
        types.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The color is copied into the paint only here, when the paint is first created.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(mColor);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(true);
        }
        if (mPath == null) {
            mPath = new Path();
        }
        // The path is reset on every draw so it follows the current width and height.
        mPath.reset();
        int height = getHeight();
        int width = getWidth();
        // With reverse set, the apex is at the bottom center. For example, width 40 and height 20
        // give the points (0,0), (20,20) and (40,0).
        if (mIsReverse) {
            mPath.moveTo(0, 0);
            mPath.lineTo(width / 2, height);
            mPath.lineTo(width, 0);
            mPath.lineTo(0, 0);
        } else {
            mPath.moveTo(0, height);
            mPath.lineTo(width / 2, 0);
            mPath.lineTo(width, height);
            mPath.lineTo(0, height);
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Only the field is updated. The paint picks it up only if it is created after this call, and
     * no redraw is requested.
     */
    public void setColor(int color) {
        this.mColor = color;
    }
}
