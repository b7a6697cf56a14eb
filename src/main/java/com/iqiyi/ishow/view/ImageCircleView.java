/*
 * Draws its image as a center-cropped circle, with an optional ring border around it. Each way of
 * setting an image turns it into a Bitmap. setup builds a BitmapShader from that bitmap, works out
 * the inner and outer radii from the view size and border width, and fits the shader through
 * updateShaderMatrix; onDraw then paints two circles with the prepared paints. setup runs again
 * when the size or border width changes, while setBorderColor only recolors the border paint.
 * Calls to setup that arrive before the constructor sets initialized, such as from the superclass
 * applying an image attribute, are deferred through pendingSetup.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.ishow.qxcommon.R;

public class ImageCircleView extends AppCompatImageView {

    /**
     * CENTER_CROP is the only supported scale type: setScaleType rejects any other, and
     * getScaleType always reports this one.
     */
    public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Area inside the border, in view coordinates; the shader is fitted to it.
     */
    public final RectF imageRect = new RectF();
    public final RectF viewRect = new RectF();
    public final Matrix shaderMatrix = new Matrix();
    public final Paint imagePaint = new Paint();
    public final Paint borderPaint = new Paint();

    public int bitmapWidth;
    public int bitmapHeight;
    public int borderColor = 0;
    public int borderWidth = 0;
    /**
     * innerRadius is the radius of the image circle; outerRadius is the radius of the border
     * stroke's center line.
     */
    public float innerRadius;
    public float outerRadius;

    public Bitmap bitmap;
    public BitmapShader shader;

    public boolean initialized;
    public boolean pendingSetup;

    public ImageCircleView(Context context) {
        this(context, null);
    }

    public ImageCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the superclass directly, because the override here only validates and never passes
        // the type on.
        super.setScaleType(DEFAULT_SCALE_TYPE);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageCircleView, defStyle, 0);

        // Both attributes default to 0, which means no visible border.
        borderWidth = a.getDimensionPixelSize(R.styleable.ImageCircleView_border_width, 0);
        borderColor = a.getColor(R.styleable.ImageCircleView_border_color, 0);

        a.recycle();

        initialized = true;

        if (pendingSetup) {
            setup();
            pendingSetup = false;
        }
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public final Bitmap getBitmapFromDrawable(Drawable drawable) {

        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable's own bitmap is used as it is, without drawing it again.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;
            // A ColorDrawable has no intrinsic size, so it is drawn into a 1x1 bitmap, and the
            // clamping shader spreads that single pixel over the whole circle.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    public final void setup() {
        if (!initialized) {
            pendingSetup = true;
            return;
        }

        // With no bitmap, the paints and radii from the last successful setup are kept.
        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewRect.set(0, 0, getWidth(), getHeight());

        // A stroke is centered on its path, so removing one border width from the diameter keeps
        // the ring inside the view. For a 100x100 view with a 4 px border: outerRadius is 48,
        // imageRect spans 4 to 96, and innerRadius is 46, so the ring covers 46 to 50 and meets
        // the image edge.
        outerRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);
        imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        innerRadius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);

        updateShaderMatrix();
        invalidate();
    }

    public final void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // Resets to identity so that scale and translation do not build up over repeated setups.
        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying. A wider bitmap is scaled to the height and
        // centered horizontally: a 200x100 bitmap in a 92x92 rect scales by 0.92 to 184 wide, so
        // dx = (92 - 184) / 2 = -46.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Rounds the centering shift to whole pixels, then moves it by the border width so the
        // bitmap lines up with imageRect.
        shaderMatrix.postTranslate(
                (int) (dx + 0.5f) + borderWidth,
                (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        // Both circles share the view center; the image is drawn first, so the border ring is
        // painted over its edge.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, imagePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, borderPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    public void setBorderColor(final int borderColor) {
        // The color does not change the geometry, so updating the paint and redrawing is enough.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderWidth(final int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // The width changes both radii and the shader fit, so the full setup runs again.
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The superclass is called first so that getDrawable in onDraw is not null; the local
        // bitmap then feeds the shader.
        super.setImageBitmap(bm);
        bitmap = bm;
        setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = getBitmapFromDrawable(drawable);
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The superclass resolves the resource, and the resulting drawable is read back to get its
        // bitmap.
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The same type is silently accepted because it is already set in the constructor.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}
