/*
 * Single-digit cell that draws in one of three modes: its own text, a centred dot or a blinking
 * vertical bar. The owning layout switches modes through setInputMode. In bar mode each draw posts
 * a blink 500 ms later, which toggles the bar and invalidates, so blinking goes on as long as the
 * bar mode lasts. Pending blinks are dropped on mode change and on detach.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.finance.commonforpay.R;

/**
 * 数字输入框
 * {@link CodeInputLayout}已支持自定义属性
 */
public class CodeInputItemView extends AppCompatTextView {
    public Paint paint;
    // 样式： 0=文字，1=圆点，2=光标线
    public int inputMode = 0;
    public int cursorCornerRadius;
    public RectF cursorRect;
    /**
     * Bar width in pixels; zero turns off both the bar and its blinking.
     */
    public float cursorWidth = 2;
    public boolean cursorVisible = true;
    /**
     * Bound to the main looper, so blinks always run on the UI thread.
     */
    public Handler cursorHandler = new Handler(Looper.getMainLooper());

    public CodeInputItemView(Context context) {
        this(context, null);
    }

    public CodeInputItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeInputItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 输入1个字符，不能输入其他字符
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        // 文字加粗，居中
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        setGravity(Gravity.CENTER);

        paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);
        // 设置圆点和光标的颜色
        paint.setColor(getCurrentTextColor());

        cursorCornerRadius = getResources().getDimensionPixelOffset(R.dimen.f_code_input_cursor_corner_radius);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 暂时不需要
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending blink so a detached view is no longer toggled and invalidated.
        cursorHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Keeps dot and bar the same colour as the digits.
        paint.setColor(color);
    }

    /**
     * 设置光标宽度
     *
     * @param cursorWidth 光标宽度
     */
    public void setCursorWidth(int cursorWidth) {
        this.cursorWidth = cursorWidth;
        invalidate();
    }

    public void setInputMode(int mode) {
        inputMode = mode;
        if (mode == 2) {
            // Entering bar mode starts with the bar shown.
            cursorVisible = true;
            // TODO: 光标样式写在这里行么
        }
        // Cancels any scheduled blink; in bar mode the next draw schedules a fresh one, other
        // modes schedule none.
        cursorHandler.removeCallbacksAndMessages(null);
        invalidate();
    }

    public Runnable cursorBlinker = new Runnable() {
        public void run() {
            cursorVisible = !cursorVisible;
            invalidate();
        }
    };

    /**
     * 画光标
     */
    public final void drawCursor(Canvas canvas) {
        if (cursorWidth == 0) {
            return;
        }
        if (cursorVisible) {
            // The bar is 24/50 of the cell height, centred both ways: an 80 pixel high, 100 pixel
            // wide cell with a 2 pixel bar gives height 38, top 21 and left 49.
            int txtHeight = (int) (getHeight() * 24 / 50f);
            RectF rect = getCursorRectF();
            rect.left = (getWidth() - cursorWidth) / 2;
            rect.top = (getHeight() - txtHeight) / 2;
            rect.right = rect.left + cursorWidth;
            rect.bottom = rect.top + txtHeight;
            canvas.drawRoundRect(rect, cursorCornerRadius, cursorCornerRadius, paint);
        }
        // Removing before posting keeps only one blink pending; each blink invalidates, and that
        // draw schedules the next.
        cursorHandler.removeCallbacks(cursorBlinker);
        cursorHandler.postDelayed(cursorBlinker, 500);
    }

    private RectF getCursorRectF() {
        // Created once and reused, so drawing the bar allocates nothing per frame.
        if (cursorRect == null) {
            cursorRect = new RectF();
        }
        return cursorRect;
    }

    /**
     * 画圆点
     *
     * @param canvas 画布
     */
    public final void drawDot(Canvas canvas) {
        // 圆点直径是文字高度的一半
        float radius = getHeight() * 14 / 50 / 2f;
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // The radius uses integer math before the final halving: a height of 60 gives 60*14/50 =
        // 16, so a radius of 8.
        canvas.drawCircle(cx, cy, (int) radius, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Positive modes other than 1 and 2 draw nothing.
        if (inputMode > 0) {
            if (inputMode == 1) {
                drawDot(canvas);
            } else if (inputMode == 2) {
                drawCursor(canvas);
            }
        } else {
            // 绘制父类的文字，隐藏光标和圆点
            super.onDraw(canvas);
        }
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
    }

}
