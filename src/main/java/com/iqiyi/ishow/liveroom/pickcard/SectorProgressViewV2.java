/*
 * Draws a pie-slice progress indicator that starts at 12 o'clock and sweeps clockwise. Each draw
 * composes, on an offscreen layer, a track-colored wedge covering the full bounds. It then erases
 * from that layer a wedge of the same angles inset by 2dp, leaving only a thin curved band along
 * the arc's rim. A semi-transparent wedge is then drawn over the inset area. The sizes, bitmaps
 * and rects come from onLayout, so drawing relies on a layout pass having run with a nonzero size.
 */
package com.iqiyi.ishow.liveroom.pickcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.widget.DensityUtils;

public class SectorProgressViewV2 extends View {

    public int viewHeight; // 控件高度
    public int viewWidth;// 控件宽度

    /**
     * The inset between the outer and inner wedges, which is the thickness of the curved band left
     * after erasing.
     */
    public int arcInset;
    /**
     * Android measures arc angles clockwise from 3 o'clock, so 270 is the top.
     */
    public int startAngle;
    public int sweepAngle; // 扇形角度

    /**
     * The fill color is half-transparent gray, and the track color is the same gray fully opaque.
     */
    public int progressColor = 0x80CCCCCC; // 填充颜色
    public int trackColor = 0xFFCCCCCC; // 边框颜色

    /**
     * Each draw points these canvases at newly created bitmaps, so the bitmaps made in onLayout
     * serve only as the canvases' first targets.
     */
    public Bitmap innerBitmap; //内圆背景图
    public Canvas innerCanvas; //内圆弧circle
    public Bitmap outerBitmap; //外圈弧线背景图
    public Canvas outerCanvas; //外圈弧限circle

    public RectF innerRect; //内圈圆弧
    public RectF outerRect; //外圈圆弧

    public Paint maskPaint;// 用于制作蒙层的画笔
    public Paint fillPaint;// 填充颜色画笔

    public Paint outerPaint;
    public Paint innerPaint;
    public PorterDuffXfermode clearMode;// 橡皮擦模式

    public SectorProgressViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SectorProgressViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 初始化画笔和布局中的各个值
     */
    public final void initPaints() {
        // Carries no color; it only copies the two wedge bitmaps onto the layer and, for the
        // second one, applies the erase mode.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(progressColor);
        arcInset = DensityUtils.dp2px(getContext(), 2);

        //索引bitmap需要在混合模式下画 重要： 关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // DST_OUT keeps the layer only where the drawn bitmap is transparent, so the opaque inner
        // wedge cuts its shape out of the outer one.
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(progressColor);
        outerPaint.setColor(trackColor);
        startAngle = 270;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgressArc(canvas);
        drawFill(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = Math.abs(right - left);
        viewHeight = Math.abs(bottom - top);

        // Bitmap.createBitmap rejects zero sizes. Example: a 100x100 view at density 2 gives a 4px
        // inset and an inner rect of 4..96.
        if (viewWidth > 0 && viewHeight > 0) {
            outerBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
            outerCanvas = new Canvas(outerBitmap);

            innerBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
            innerCanvas = new Canvas(innerBitmap);

            innerRect = new RectF(arcInset, arcInset, viewWidth - arcInset , viewHeight - arcInset);

            outerRect = new RectF(0,0, viewWidth, viewHeight);
        }
    }

    /**
     * Draws onto innerCanvas and uses the sizes set in onLayout, so it depends on that layout pass
     * having run. Using the center turns the arc into a filled wedge.
     */
    private Bitmap getInnerArcBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);  //背景图
        innerCanvas.setBitmap(bitmap);
        innerCanvas.drawARGB(0, 0, 0, 0);
        innerCanvas.drawArc(innerRect, startAngle, sweepAngle, true, innerPaint);
        return bitmap;
    }

    /**
     * The wedge spans the full bounds, so its rim reaches 2dp past the inner wedge's while the
     * straight edges coincide.
     */
    private Bitmap getOuterArcBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);  //背景图
        outerCanvas.setBitmap(bitmap);
        outerCanvas.drawARGB(0, 0, 0, 0);
        outerCanvas.drawArc(outerRect, startAngle, sweepAngle, true, outerPaint);
        return bitmap;
    }

    /**
     * 绘制进度条弧形（扇形）
     */
    public final void drawProgressArc(Canvas canvas) {
        Bitmap innerArcBitmap = getInnerArcBitmap();
        Bitmap outerArcBitmap = getOuterArcBitmap();
        // 锁画布(为了保存之前的画布状态)
        int sc = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        //清空画布 不透明
        canvas.drawARGB(0, 0, 0, 0);
        // 画上圆（底下的圆）
        canvas.drawBitmap(outerArcBitmap, 0, 0, maskPaint);
        // 设置混合模式
        maskPaint.setXfermode(clearMode);
        // 画下圆（上面的圆）
        canvas.drawBitmap(innerArcBitmap, 0, 0, maskPaint);
        // 清除混合模式
        maskPaint.setXfermode(null);
        // 恢复画布
        canvas.restoreToCount(sc);
    }

    /**
     * 填充扇形
     */
    public final void drawFill(Canvas canvas) {
        fillPaint.setColor(progressColor);
        // Drawn after the layer is restored, so this fill is composited normally over the thin
        // arc.
        canvas.drawArc(innerRect, startAngle, sweepAngle, true, fillPaint);
    }

    /**
     * 设置每次扇形旋转角度
     */
    public void setSweepAngle(int sweepAngle){
        // There is no clamping here, unlike setFixedProgress; any angle is passed on to drawArc.
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    /**
     * Progress is clamped to 0..100 and mapped onto a full turn from the top. Example: 25 gives
     * 90°, reaching 3 o'clock; -5 becomes 0; 150 becomes 100, which is 360° and a full disc.
     */
    public void setFixedProgress(int progress) {
        if (progress < 0)
            progress = 0;
        else if (progress > 100)
            progress = 100;

        float percent = progress / 100f;

        startAngle = 270;
        sweepAngle = (int) (360f * percent);
        invalidate();
    }
}
