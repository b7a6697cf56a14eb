/*
 * Draws one line of text over a filled four-sided shape whose left edge slants, with the top-left
 * corner pushed right by slantOffset. onDraw paints the shape first and then the text, and both
 * resolve their colors from resource ids on each draw. onMeasure sizes a wrap-content view from
 * the text bounds at the fixed text size. setText asks for a new layout, while the color setters
 * only redraw.
 */
package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.ishow.liveroom.R;

import androidx.core.content.ContextCompat;

public class CustomBgTextView extends View {
    public Paint paint;
    /**
     * These are color resource ids, not color values. They are resolved through ContextCompat on
     * every draw, and the setters also take resource ids.
     */
    public int textBackgroundColor = R.color.cl_FFE3D4;
    public int textColor = R.color.cl_181A28;
    public Rect textBounds = new Rect();
    public float slantOffset;
    public String text = "";

    public CustomBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Horizontal shift of the slanted edge's top corner; it also moves the text right and
        // widens a wrap-content measure.
        slantOffset = getResources().getDimension(R.dimen.ldp_10);
    }

    public CustomBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true); // 启用抗锯齿
        slantOffset = getResources().getDimension(R.dimen.ldp_10);
    }

    public final void drawBackground(Canvas canvas) {
        // 创建一个自定义形状的Path
        int width = getWidth();
        int height = getHeight();
        Path path = new Path();
        // Points run top-left inset by slantOffset, bottom-left, bottom-right, top-right, so only
        // the left edge slants and the shape fills the full width and height.
        path.moveTo(slantOffset, 0); // 起始点
        path.lineTo(0, height); // 左下角
        path.lineTo(width, height); // 右下角
        path.lineTo(width, 0); // 右上角
        path.close(); // 闭合路径
        paint.setColor(ContextCompat.getColor(getContext(),textBackgroundColor));
        canvas.drawPath(path, paint);
    }

    public final void drawText(Canvas canvas) {
        // Holds the full measured height, which the baseline math starts from.
        int paddingTop = getMeasuredHeight();
        Typeface te = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        paint.setTypeface(te);
        paint.setTextSize(getResources().getDimension(R.dimen.lsp_12));
        paint.setColor(ContextCompat.getColor(getContext(),textColor));

        paint.getTextBounds(this.text,0, this.text.length(),textBounds);
        paint.setTextAlign(Paint.Align.LEFT);
        //文本起始坐标
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int dBaseLine = paddingTop - fm.bottom;
        int dTop = fm.top;
        int textwidth = getMeasuredWidth();
        float dTextWidth = textBounds.width();
        int center = dBaseLine + dTop;
        // Centers the text in the area right of half the slant: width 100, text width 40 and
        // slantOffset 10 give (100 - 40 + 10) / 2 = 35.
        float start = (textwidth - dTextWidth + slantOffset) / 2;
        // fm.top is negative. Example: height 30, fm.top -14 and fm.bottom 4 give dBaseLine 26,
        // center 12 and a drawn baseline of 12 / 2 + 14 = 20.
        float bottom = center / 2.0f - dTop;
        canvas.drawText(text,start,bottom,paint);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawBackground(canvas);
        this.drawText(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = widthMeasureSpec;
        int measuredHeight = heightMeasureSpec;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY){
            // Measuring sets the same text size as drawText, because the new paint has no such
            // size before the first draw.
            paint.setTextSize(getResources().getDimension(R.dimen.lsp_12));
            paint.getTextBounds(this.text,0, this.text.length(),textBounds);
            // Example: text 40 wide, slantOffset 10 and no padding measure 40 + 30 = 70.
            measuredWidth = (int) (textBounds.width() + slantOffset * 3 + getPaddingLeft() + getPaddingRight());
        }
        if (heightMode != MeasureSpec.EXACTLY){
            paint.setTextSize(getResources().getDimension(R.dimen.lsp_12));
            paint.getTextBounds(this.text,0, this.text.length(),textBounds);
            // Height is the tight ink bounds of the text plus padding, not the font's full line
            // height.
            measuredHeight = textBounds.height() + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(measuredWidth,measuredHeight);
    }


    public void setText(String text) {
        // A null text becomes empty, so measuring and drawing never see null.
        this.text = text != null?text:"";
        // A new measure follows the text, as a wrap-content width depends on it.
        this.requestLayout();
        this.postInvalidate();
    }

    public void setTextBackgroundColor(int color) {
        this.textBackgroundColor = color;
        this.postInvalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.postInvalidate();
    }
}
