package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A LinearLayout drawn as a speech bubble: a rounded box with an arrow on its top edge
 * (orientation 0) or its bottom edge (3). The arrow sits in the middle, or arrowPosition px from
 * the start (Gravity.START) or end (Gravity.END) edge; style 0 puts its tip over its start side,
 * 2 over its end side, any other value in its middle. The fill is one colour or a gradient.
 * While the mask is on and a mask rect is set, a translucent dark layer covers that rect over the
 * children.
 */
public class BubbleLinearLayout extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private final float density;
    private int arrowOrientation = 0;
    private int arrowStyle = 1;
    private int arrowGravity = Gravity.CENTER;
    private float arrowOffset;
    private int[] colors;
    private float[] positions;
    private int gradientOrientation;
    private final int baseTop;
    private final int baseBottom;
    private final Paint maskPaint = new Paint();
    private boolean enableDrawMask = true;
    private Rect maskRect;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        baseTop = getPaddingTop();
        baseBottom = getPaddingBottom();
        paint.setColor(0xCC000000);
        maskPaint.setColor(0x33000000);
        setWillNotDraw(false);
        applyArrowPadding();
    }

    private float arrowHeight() {
        return 6 * density;
    }

    private float arrowWidth() {
        return 12 * density;
    }

    private void applyArrowPadding() {
        // The arrow's height is added to the layout's own padding on the side it points from.
        int h = Math.round(arrowHeight());
        setPadding(getPaddingLeft(), baseTop + (arrowOrientation == 0 ? h : 0), getPaddingRight(), baseBottom + (arrowOrientation == 3 ? h : 0));
    }

    public void setArrowOrientation(int orientation) {
        arrowOrientation = orientation;
        applyArrowPadding();
        invalidate();
    }

    public void setArrowStyle(int style) {
        arrowStyle = style;
        invalidate();
    }

    public void setArrowPosition(int gravity, float position) {
        arrowGravity = gravity;
        arrowOffset = position;
        invalidate();
    }

    public void setPaintColor(int color) {
        colors = null;
        positions = null;
        paint.setShader(null);
        paint.setColor(color);
        invalidate();
    }

    /** A gradient across the bubble: orientation 0 left to right, any other top to bottom. */
    public void setPaintColors(int[] colors, float[] positions, int orientation) {
        this.colors = colors;
        this.positions = positions;
        this.gradientOrientation = orientation;
        invalidate();
    }

    public void setEnableDrawMask(boolean enable) {
        enableDrawMask = enable;
        invalidate();
    }

    public void setMaskRect(Rect rect) {
        maskRect = rect;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (enableDrawMask && maskRect != null) {
            canvas.drawRect(maskRect, maskPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float ah = arrowHeight();
        float aw = arrowWidth();
        float radius = 8 * density;
        box.set(0, arrowOrientation == 0 ? ah : 0, w, arrowOrientation == 3 ? h - ah : h);
        if (colors != null && positions != null && colors.length == positions.length) {
            paint.setShader(gradientOrientation == 0
                    ? new LinearGradient(0, 0, w, 0, colors, positions, Shader.TileMode.CLAMP)
                    : new LinearGradient(0, 0, 0, h, colors, positions, Shader.TileMode.CLAMP));
        }
        path.reset();
        path.addRoundRect(box, radius, radius, Path.Direction.CW);
        float left;
        if (arrowGravity == Gravity.START || arrowGravity == Gravity.LEFT) {
            left = arrowOffset;
        } else if (arrowGravity == Gravity.END || arrowGravity == Gravity.RIGHT) {
            left = w - arrowOffset - aw;
        } else {
            left = (w - aw) / 2;
        }
        left = Math.max(radius, Math.min(left, w - radius - aw));
        float tip = arrowStyle == 0 ? left : arrowStyle == 2 ? left + aw : left + aw / 2;
        Path arrow = new Path();
        if (arrowOrientation == 0) {
            arrow.moveTo(left, ah + 1);
            arrow.lineTo(tip, 0);
            arrow.lineTo(left + aw, ah + 1);
        } else {
            arrow.moveTo(left, h - ah - 1);
            arrow.lineTo(tip, h);
            arrow.lineTo(left + aw, h - ah - 1);
        }
        arrow.close();
        path.addPath(arrow);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
