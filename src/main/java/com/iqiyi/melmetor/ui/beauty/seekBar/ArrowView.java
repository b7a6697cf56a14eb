/*
 * Draws a small filled triangle, sized in dp, with its point facing down. The path is built once
 * in the constructor, and afterwards only the paint color can change.
 */
package com.iqiyi.melmetor.ui.beauty.seekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import device.DisplayUtils;

/**
 * 箭头View，通过path画实现
 */
public class ArrowView extends View {
	public final int arrowWidth;
	public final int arrowHeight;
	public final Path path;
	public final Paint paint;

	public ArrowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * invalidate() makes onDraw run again, so the new color shows at once.
	 */
	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}
	
	public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// 12dp wide and 7dp tall, converted to pixels for the current screen density.
		arrowWidth = DisplayUtils.dpToPx(context, 12);
		arrowHeight = DisplayUtils.dpToPx(context, 7);

		path = new Path();
		path.moveTo(0, 0);
		path.lineTo(arrowWidth, 0);
		// The third vertex is at the bottom center, so the triangle points downward.
		path.lineTo(arrowWidth / 2.0F, arrowHeight);
		path.close();

		// A new Paint fills by default, so the closed path is drawn solid; the stroke width has no
		// visible effect on a fill.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	/**
	 * Ignores both measure specs and always reports the arrow's own pixel size, whatever the
	 * parent offers.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(arrowWidth, arrowHeight);
	}

}
