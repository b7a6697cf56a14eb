/*
 * Draws a horizontal row of cellCount indicator marks, circles or squares depending on
 * indicatorStyle. The mark at currentPosition is painted in selectedColor and the others in
 * normalColor. The view's measured size comes from the same count, radius and margin that
 * drawCells uses, so the two calculations must stay in step.
 */
package com.iqiyi.ishow.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

public class BannerIndicatorView extends View {

    public static final int INDICATOR_STYLE_CIRCLE = 0;
    public static final int INDICATOR_STYLE_RECT = 1;

    public Paint paint;

    public int cellCount = 0;
    public int currentPosition;
    public int cellMargin = 10;
    public int cellRadius = 10;
    public int selectedColor;
    public int normalColor;
    public int indicatorStyle = 0;

    public BannerIndicatorView(Context context) {
        this(context, null);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        readAttributes(context, attrs);
    }

    /**
     * Cells run left to right from the left padding, and each takes 2 * cellRadius + cellMargin.
     * With radius 3 and margin 8, the third cell (i = 2) starts at paddingLeft + 28, and its
     * circle is centered at paddingLeft + 31. A currentPosition outside 0..cellCount - 1
     * highlights no cell, and any other indicatorStyle value draws nothing.
     */
    public final void drawCells(Canvas canvas) {
        for (int i = 0; i < cellCount; i++) {
            if (i == currentPosition) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(normalColor);
            }

            int cellTotalWidth = 2 * cellRadius + cellMargin;
            // 绘制一个小圆
            int paddingLeft = getPaddingLeft();
            int left = paddingLeft + i * cellTotalWidth;
            if (indicatorStyle == INDICATOR_STYLE_CIRCLE) {
                // Circles are centered on the view's vertical midline, while squares below are
                // top-aligned to the top padding.
                canvas.drawCircle(left + cellRadius, getHeight() / 2f, cellRadius, paint);
            } else if (indicatorStyle == INDICATOR_STYLE_RECT) {
                Rect rect = new Rect();
                rect.left = left;
                rect.right = left + 2 * cellRadius;
                rect.top = getPaddingTop();
                rect.bottom = rect.top + 2 * cellRadius;
                canvas.drawRect(rect, paint);
            }
        }
    }

    /**
     * With null attrs, as from the one-argument constructor, every value falls back to the default
     * given here. Pixel offsets are truncated to whole pixels.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicatorView);
        cellCount = a.getInt(R.styleable.BannerIndicatorView_app_cell_count, 0);
        currentPosition = a.getInt(R.styleable.BannerIndicatorView_app_current_position, 0);
        indicatorStyle = a.getInt(R.styleable.BannerIndicatorView_app_indicator_style, INDICATOR_STYLE_CIRCLE);
        cellRadius = a.getDimensionPixelOffset(R.styleable.BannerIndicatorView_app_cell_radius, DensityUtils.dip2px(context, 3.0f));
        cellMargin = a.getDimensionPixelOffset(R.styleable.BannerIndicatorView_app_cell_margin, DensityUtils.dip2px(context, 8.0f));
        normalColor = a.getColor(R.styleable.BannerIndicatorView_app_normal_color, Color.parseColor("#99ffffff"));
        selectedColor = a.getColor(R.styleable.BannerIndicatorView_app_selected_color, Color.WHITE);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCells(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 外部设置的padding
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();

        // 内容所需要的宽/高, 如果子内容中还会用到padding，可以在这里二次累加
        int contentWidth = paddingHorizontal + cellRadius * 2 * cellCount + cellMargin * (cellCount - 1);
        // Example: five cells of radius 3 with margin 8 and no padding need 30 + 32 = 62 px of
        // width and 6 px of height. With zero cells the margin term is -cellMargin, so the sum
        // goes negative when the horizontal padding is below cellMargin. That is why it is clamped
        // to zero.
        if (contentWidth < 0) contentWidth = 0;
        int contentHeight = 2 * cellRadius + getPaddingTop() + getPaddingBottom();
        //系统精确模式则直接取用
        int width = resolveSize(contentWidth, widthMeasureSpec);
        int height = resolveSize(contentHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 设置格点数量，也就是指示器轮播图数量
     */
    public void setCellCount(int cellCount) {
        // The width depends on the count, so a new measure pass is requested rather than just a
        // redraw.
        this.cellCount = cellCount;
        requestLayout();
    }

    public void setCurrentPosition(int currentPosition) {
        // The position does not change the size, so only a redraw is needed. Assigning the public
        // fields directly triggers neither.
        this.currentPosition = currentPosition;
        invalidate();
    }

    public int getCellCount() {
        return cellCount;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
