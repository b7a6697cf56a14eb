/*
 * A text view that draws three layers: a filled inner circle, an outline ring and a gradient
 * progress arc. It can also run its own progress animation. startProgress posts progressTask,
 * which moves progress by 0.5, tells the listener and posts itself again until progress leaves
 * 0..100, so a full run is 200 steps. Type 1 counts up from 0 and type 2 counts down from 100;
 * both draw a clockwise arc from the top over progress percent of the circle, e.g. 50 gives 180
 * degrees. Type 3 draws the rest of the ring instead. Detaching calls stopProgress, so no posted
 * step outlives the view.
 */
package com.iqiyi.ishow.newtask.circleview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.liveroom.R;

import taskview.ProgressListener;

public class TaskCircleProgressbar extends AppCompatTextView {

    public int outLineColor = 0xff000000;//圆环颜色
    public int outLineWidth = 2;//圆环宽度
    public ColorStateList inCircleColor = ColorStateList.valueOf(Color.TRANSPARENT);
    /**
     * Last inner colour seen; updateStateColor compares against it so that it only redraws when
     * the state colour really changes.
     */
    public int stateColor;//当前状态颜色
    public int defaultColor = Color.BLUE;
    /**
     * The first and last stops match, so the sweep gradient joins itself with no seam where the
     * arc begins; null positions spread the four stops evenly.
     */
    public int[] progressColors = {Color.parseColor("#FFDC7D"), Color.parseColor("#FFAA3C"),Color.parseColor("#FFAA3C"),Color.parseColor("#FFDC7D")};//圆弧颜色
    public int progressLineWidth = 8;//圆弧宽度
    public Paint paint = new Paint();
    public RectF arcRect = new RectF();
    public float progress = 100;
    /**
     * 1 counts up, 2 counts down, and 3 draws from the progress angle to the end of the ring. The
     * default pairs type 2 with progress 100.
     */
    public int progressType = 2;
    /**
     * Time for a full run in ms; 0 falls back to a fixed 500ms per step.
     */
    public long timeMillis = 0;
    public final Rect drawingRect = new Rect();
    public int listenerTag = 0;
    public ProgressListener listener;

    public TaskCircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskCircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        updateStateColor();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopProgress();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so the circles fit a view that is not square.
        getDrawingRect(this.drawingRect);
        //圆的半径
        final float radius = (drawingRect.height() > drawingRect.width() ?
                drawingRect.width() : drawingRect.height()) / 2f;

        //绘制圆环内部
        resetPaint();
        int color = inCircleColor.getColorForState(getDrawableState(), 0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // The fill stops outLineWidth inside the radius, which leaves room for the ring.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - outLineWidth, paint);
        /**
         * 绘制圆环，画笔为空心画笔
         */
        resetPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        // A stroke is centred on its path, so radius - outLineWidth/2 puts the ring's outer edge
        // right on radius; e.g. radius 50 and width 2 stroke from 48 to 50.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - outLineWidth / 2f, paint);
        /**
         * 绘制圆弧
         */
        resetPaint();
        //让圆弧从顶部90度开始绘制,逆时针旋转90度
        canvas.rotate(-90, drawingRect.centerX(), drawingRect.centerY());
        //为每次绘制设置着色器
        paint.setShader(new SweepGradient(this.drawingRect.centerX(), this.drawingRect.centerY(), progressColors, null));
        //注意这里是设置画笔风格
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        final float halfWidth = progressLineWidth / 2f;
        // Insetting by half the stroke width keeps the round-capped arc inside the drawing rect;
        // the rect is the whole view, not a square.
        arcRect.set(drawingRect.left + halfWidth, drawingRect.top + halfWidth,
                drawingRect.right - halfWidth, drawingRect.bottom - halfWidth);
        //绘制圆弧,圆弧起点,180度弧度为PI,角度 / 360 * 2PI = 弧度。
        if (progressType == 3) {
            // After the -90 rotation, angle 0 is the top. Progress 25 gives start 90, and the
            // sweep of 270 covers the rest of the ring back to the top. At progress 100 start
            // becomes 0 and the sweep is 360, a full ring; progress 0 also draws a full ring.
            float start = 360 * progress / 100f;
            if (start == 360) {
                start = 0;
            }
            canvas.drawArc(arcRect, start, 360 - start, false, paint);
        } else {
            //结束角度
            canvas.drawArc(arcRect, 0, 360 * progress / 100f, false, paint);
        }
    }

    /**
     * reset clears the shader, style and stroke left by the last layer, so each layer starts from
     * a plain anti-aliased paint.
     */
    public final void resetPaint() {
        paint.reset();
        paint.setAntiAlias(true);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        paint.setAntiAlias(true);
        // Reads the optional circle_color attribute as a ColorStateList, so the inner fill can
        // follow the drawable state; without it the fill is transparent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs
                , R.styleable.TaskCircleProgressbar);
        if (typedArray.hasValue(R.styleable.TaskCircleProgressbar_circle_color)) {
            inCircleColor = typedArray.getColorStateList(R.styleable.TaskCircleProgressbar_circle_color);
        } else {
            inCircleColor = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        stateColor = inCircleColor.getColorForState(getDrawableState(), 0);

        typedArray.recycle();
    }

    public void setInCircleColor(int inCircleColor) {
        this.inCircleColor = ColorStateList.valueOf(inCircleColor);
        invalidate();
    }

    public void setOutLineColor(int color) {
        this.outLineColor = color;
        invalidate();
    }

    public void setOutLineWidth(int width) {
        this.outLineWidth = width;
        invalidate();
    }

    public int getProgress() {
        return (int) this.progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..100; postInvalidate lets this be called off the UI thread.
        progress = clampProgress(progress);
        this.progress = progress;
        postInvalidate();
    }

    public void setProgressColor(int[] progressColor) {
        this.progressColors = progressColor;
        invalidate();
    }

    public void setProgressLineWidth(int width) {
        this.progressLineWidth = width;
        invalidate();
    }

    public int getProgressType() {
        return this.progressType;
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
        // Types 1 and 2 put progress back to their starting value; any other type keeps the
        // current value.
        resetProgressByType();
        invalidate();
    }

    public long getTimeMillis() {
        return this.timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        invalidate();
    }

    public void restart() {
        resetProgressByType();
        startProgress();
    }

    // 类型1从0递增，类型2从100递减
    public final void resetProgressByType() {
        switch (progressType) {
            case 2:
                progress = 100;
                break;
            case 1:
                progress = 0;
                break;
        }
    }

    public void setListener(int tag, ProgressListener listener) {
        this.listenerTag = tag;
        this.listener = listener;
    }

    // setListener under the names that LuckyBagWidget and NewUserWatchGiftDialog use.
    public void setProgressListener(int tag, ProgressListener listener) {
        setListener(tag, listener);
    }

    public void bindProgressListener(int tag, ProgressListener listener) {
        setListener(tag, listener);
    }

    /**
     * Stops the running progress and puts it back to its type's start (0 or 100).
     */
    public void reset() {
        stopProgress();
        resetProgressByType();
        invalidate();
    }

    public void startProgress() {
        // Removing first means only one progressTask chain runs, however many times this is
        // called.
        stopProgress();
        post(progressTask);
    }

    public void stopProgress() {
        if (progressTask != null) {
            removeCallbacks(progressTask);
        }
    }

    public Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copy of this runnable, so overlapping posts merge into one
            // chain.
            removeCallbacks(this);
            switch (progressType) {
                case 1:
                    progress += 0.5;
                    break;
                case 2:
                    progress -= 0.5;
                    break;
            }
            // Leaving the range ends the run. The value is truncated and then clamped, so -0.5
            // becomes 0, and no further step is posted. For type 2, 0 is still reported; the next
            // step gives -0.5 and the run stops.
            if (progress < 0 || progress > 100) {
                progress = clampProgress((int) progress);
            } else {
                if (listener != null) {
                    // The listener gets the truncated value, e.g. 99.5 reports 99, so most
                    // integers are reported on two steps in a row.
                    listener.onProgress(listenerTag, (int) progress);
                }
                invalidate();
                // 200 steps of 0.5 span 0..100, so waiting timeMillis/200 per step makes a full
                // run last about timeMillis; e.g. 10000ms gives 50ms steps. With 0, each step
                // waits 500ms, about 100s in all.
                if (timeMillis == 0) {
                    postDelayed(this, 500);
                } else {
                    postDelayed(this, timeMillis / 200);
                }
            }
        }
    };

    public final int clampProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    /**
     * Called from drawableStateChanged; it invalidates only when the inner colour for the new
     * state differs from stateColor.
     */
    public final void updateStateColor() {
        int color = inCircleColor.getColorForState(getDrawableState(), 0);
        if (stateColor != color) {
            stateColor = color;
            invalidate();
        }
    }
}
