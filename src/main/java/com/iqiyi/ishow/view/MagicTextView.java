/*
 * A TextView that draws an outlined copy of its own text beneath itself. The copy is a second
 * TextView built from the same attributes, whose paint strokes glyph outlines in the colour set by
 * setupShadow. Its text is synced in onMeasure and onDraw, and it is measured with the same specs,
 * laid out to the same bounds and given the same layout params. It is drawn onto this view's
 * canvas just before the normal text.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

public class MagicTextView extends TextView {

    /**
     * Never added to a parent; it is measured, laid out and drawn only through calls from this
     * view.
     */
    public TextView shadowView = null;

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowView = new TextView(context, attrs);
        setupShadow(context);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowView = new TextView(context, attrs, defStyleAttr);
        setupShadow(context);
    }

    public void setupShadow(Context context) {
        // The stroke width is truncated to whole pixels: at density 2.75, 1dp gives 2.75 and is
        // stored as 2. Gravity is copied once here, so a later setGravity on this view does not
        // reach the copy.
        TextPaint shadowViewPaint = shadowView.getPaint();

        // 这里设置描边
        // 描边宽度为1dp
        shadowViewPaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));

        // 设置为描边
        shadowViewPaint.setStyle(Paint.Style.STROKE);

        // 描边的颜色
        shadowView.setTextColor(Color.parseColor("#1A000000"));
        // 设置和正文对齐
        shadowView.setGravity(getGravity());

    }

    @Override
    public void onDraw(Canvas canvas) {
        CharSequence shaderText = shadowView.getText();
        if (shaderText == null || !shaderText.equals(getText())) {
            shadowView.setText(getText());
        }
        // Drawing the copy first puts the outline under the normal fill. The text is checked again
        // here because it may change after the last measure.
        shadowView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The copy gets the same width and height, so its gravity places the outlined text where
        // this view places its own.
        shadowView.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //这里判断文字是否相同，防止重复创建多余对象
        CharSequence shaderText = shadowView.getText();
        if (shaderText == null || !shaderText.equals(getText())) {
            shadowView.setText(getText());
            postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs right after this view, so both reach the same size when
        // their attributes match.
        shadowView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The same params object is handed to the copy.
        shadowView.setLayoutParams(params);
    }


}
