package com.iqiyi.ishow.imagePreview.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

import app.progress.ProgressListener;

/**
 * A drawee view whose image can be zoomed and moved through a {@link Zoomable}. Zooming is on
 * once the final image is set. A tap reports onStop2 to the listener, a long press onStart2.
 */
public class QXZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final Zoomable zoomable = DefaultZoomable.create();
    private ProgressListener listener;
    private GestureDetector tapDetector;

    private final ControllerListener<Object> controllerListener = new BaseControllerListener<Object>() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            updateZoomableBounds();
            zoomable.setEnabled(true);
        }

        @Override
        public void onRelease(String id) {
            zoomable.setEnabled(false);
        }
    };

    private final Zoomable.TransformListener transformListener = new Zoomable.TransformListener() {
        @Override
        public void onTransformChanged(Matrix newTransform) {
            invalidate();
        }

        @Override
        public void onTransformStart() {
        }

        @Override
        public void onTransformEnd() {
        }
    };

    public QXZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public QXZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
        zoomable.attachContext(context);
        zoomable.setTransformListener(transformListener);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onStop2();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onStart2();
                }
            }
        });
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void resetZoom() {
        zoomable.reset();
        invalidate();
    }

    @Override
    public void setController(DraweeController controller) {
        DraweeController old = getController();
        if (old instanceof AbstractDraweeController) {
            ((AbstractDraweeController) old).removeControllerListener(controllerListener);
        }
        zoomable.setEnabled(false);
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(controllerListener);
        }
        super.setController(controller);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(zoomable.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        if (zoomable.onTouchEvent(event)) {
            if (zoomable.getScaleFactor() > 1.0f) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        super.onTouchEvent(event);
        // Kept so that the tap detector sees the rest of the gesture.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateZoomableBounds();
    }

    private void updateZoomableBounds() {
        getHierarchy().getActualImageBounds(imageBounds);
        viewBounds.set(0, 0, getWidth(), getHeight());
        zoomable.setImageBounds(imageBounds);
        zoomable.setViewBounds(viewBounds);
    }
}
