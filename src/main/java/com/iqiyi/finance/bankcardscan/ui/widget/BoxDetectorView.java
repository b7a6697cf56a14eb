/*
 * Draws a scanning overlay over a camera preview: it darkens everything outside the framing
 * rectangle from the camera manager, marks its four corners with L shapes and, when a detection
 * result is present and real-time drawing is on, draws a line along each edge the result flags.
 * setCameraManager must be called first; until then onDraw draws nothing. setBoxes stores each new
 * result and asks for a redraw.
 */
package com.iqiyi.finance.bankcardscan.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;

import camera.CameraManager2;

/**
 * 边缘检测界面
 */
public class BoxDetectorView extends View {
    public static final String TAG = BoxDetectorView.class.getSimpleName();
    public CameraManager2 cameraManager;
    /**
     * Edge lines are drawn by default; setDrawRealTimeAlign(false) keeps only the mask and corner
     * marks.
     */
    private static final boolean DEFAULT_DRAW_REALTIME_ALIGN = true;
    public Paint alignPaint = new Paint(); //边界线画笔
    public Paint maskPaint = new Paint();  //半透明蒙黑画笔
    /**
     * Latest detection result; while it is null onDraw draws no edge lines.
     */
    public BoxAlignUtils.AlignResult boxes = null;
    public int cornerLength;
    public int strokeWidth;
    /**
     * Scratch rectangle reused for the inset edge lines, so drawing allocates no Rect per frame;
     * the local of the same name in onDraw is the framing rectangle.
     */
    public Rect alignRect = new Rect();
    /**
     * Built on the first onDraw that has a framing rectangle and reused afterwards, so the marks
     * keep that first rectangle's position.
     */
    public Path cornerPath;

    public boolean drawRealTimeAlign = DEFAULT_DRAW_REALTIME_ALIGN;

    public BoxDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BoxDetectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public final void init(Context context) {
        Resources res = context.getResources();
        // Arm length of each corner mark; strokeWidth is both the arm thickness and the width of
        // the edge lines.
        cornerLength = res.getDimensionPixelSize(R.dimen.p_dimen_16);
        strokeWidth = res.getDimensionPixelSize(R.dimen.p_dimen_2);

        alignPaint.setColor(res.getColor(R.color.p_color_FF7E00));
        alignPaint.setStrokeWidth(strokeWidth);

        maskPaint.setColor(res.getColor(R.color.q_color_7f000000));

        cornerPath = null;
    }

    public void setAlignLineColor(int color) {
        alignPaint.setColor(color);
    }

    /**
     * 设置相机管理
     *
     * @param cameraManager 相机管理
     */
    public void setCameraManager(CameraManager2 cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setDrawRealTimeAlign(boolean drawRealTimeAlign) {
        this.drawRealTimeAlign = drawRealTimeAlign;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }

        int viewWidth = canvas.getWidth();
        int viewHeight = canvas.getHeight();

        // Without a framing rectangle nothing is drawn, not even the mask.
        Rect alignRect = cameraManager.getFramingRect();
        if (alignRect == null) {
            return;
        }

        int left = alignRect.left;
        int top = alignRect.top;
        // Right and bottom move out one pixel so the mask starts past the frame's last column and
        // row: for a frame from 100 to 500, the right strip starts at 501.
        int right = alignRect.right + 1;
        int bottom = alignRect.bottom + 1;

        // The left and right strips span only top to bottom, so no area gets the half-transparent
        // paint twice and turns darker.
        canvas.drawRect(0, 0, viewWidth, top, maskPaint);
        canvas.drawRect(0, bottom, viewWidth, viewHeight, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, viewWidth, bottom, maskPaint);

        // Each corner is two thin rectangles forming an L inside the frame, one cornerLength long
        // along the horizontal edge and one along the vertical edge, both strokeWidth thick.
        if (cornerPath == null) {
            cornerPath = new Path();
            cornerPath.addRect(left, top, left + cornerLength, top + strokeWidth, Path.Direction.CW);
            cornerPath.addRect(left, top, left + strokeWidth, top + cornerLength, Path.Direction.CW);

            cornerPath.addRect(right - cornerLength, top, right, top + strokeWidth, Path.Direction.CW);
            cornerPath.addRect(right - strokeWidth, top, right, top + cornerLength, Path.Direction.CW);

            cornerPath.addRect(right - strokeWidth, bottom - cornerLength, right, bottom, Path.Direction.CW);
            cornerPath.addRect(right - cornerLength, bottom - strokeWidth, right, bottom, Path.Direction.CW);

            cornerPath.addRect(left, bottom - cornerLength, left + strokeWidth, bottom, Path.Direction.CW);
            cornerPath.addRect(left, bottom - strokeWidth, left + cornerLength, bottom, Path.Direction.CW);
        }

        canvas.drawPath(cornerPath, alignPaint);

        if (boxes != null && drawRealTimeAlign) {
            this.alignRect.set(alignRect);
            // Lines are centred on their coordinates, so insetting by half the stroke keeps them
            // inside the frame: a stroke of 4 insets 2, and integer division makes a stroke of 3
            // inset 1.
            this.alignRect.inset(strokeWidth / 2, strokeWidth / 2);
            // As drawn, edges[0..3] are the left, top, right and bottom edges.
            if (boxes.edges[0]) {
                canvas.drawLine(this.alignRect.left, this.alignRect.top, this.alignRect.left, this.alignRect.bottom, alignPaint);
            }

            if (boxes.edges[1]) {
                canvas.drawLine(this.alignRect.left, this.alignRect.top, this.alignRect.right, this.alignRect.top, alignPaint);
            }

            if (boxes.edges[2]) {
                canvas.drawLine(this.alignRect.right, this.alignRect.top, this.alignRect.right, this.alignRect.bottom, alignPaint);
            }

            if (boxes.edges[3]) {
                canvas.drawLine(this.alignRect.right, this.alignRect.bottom, this.alignRect.left, this.alignRect.bottom, alignPaint);
            }
        }
    }

    public void setBoxes(BoxAlignUtils.AlignResult boxes) {
        this.boxes = boxes;
        // postInvalidate lets results be handed in from a non-UI thread; the redraw runs on the UI
        // thread.
        this.postInvalidate();
    }
}
