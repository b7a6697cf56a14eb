/*
 * Turns a ViewGroup into a freehand drawing surface. While drawTouch is on, move events extend a
 * Path; once movement passes the touch slop, a translucent mask and the stroke are drawn. They are
 * drawn on a full-size DrawTouchLayer child when addChild is set, otherwise by invalidating the
 * host. ACTION_UP treats the stroke as a drag (vibration plus onMove) or a tap (onClick). reset
 * clears the path and movement totals between strokes.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.widget.DensityUtils;

public class DrawTouchDelegate implements View.OnTouchListener{
    private ViewGroup viewGroup;
    private Paint paint = new Paint();
    /**
     * -1 means no ACTION_DOWN has been seen since setDrawTouch, so moves are ignored until a down
     * arrives.
     */
    private float startX = -1;
    private float startY = -1;
    private Path path = new Path();
    private boolean startDrawPath = false;
    private boolean drawTouch = false;

    /**
     * Absolute movement summed per axis across move events; only reset clears it. With a slop of
     * 16, three 6px moves reach 18 and start drawing.
     */
    private float dX,dY;
    /**
     * Semi-transparent black drawn over the whole canvas behind the stroke.
     */
    public static final int MASK_COLOR = 0x80000000;
    private static final int PATH_COLOR = 0xffffffff;
    public static final long VIBRATE_TIME = 100;
    private ViewConfiguration viewConfiguration;

    public interface IInteractiveListener{
        void onMove(View v,MotionEvent event);
        void onClick(View v, boolean longClick,MotionEvent event );
    }


    private IInteractiveListener mInteractiveListener;
    public DrawTouchDelegate(ViewGroup view){
        this(view,false);
    }

    public void setInteractiveListener(IInteractiveListener mInteractiveListener) {
        this.mInteractiveListener = mInteractiveListener;
    }


    private LayerCoverListener mLayerCoverListener;
    private Vibrator vibrator;

    public DrawTouchDelegate(ViewGroup group,boolean addChild){
        viewGroup = group;
        this.addChild = addChild;
        init();
    }
    private boolean addChild;
    public void setAddChild(boolean addChild){
        this.addChild = addChild;
    }

    @SuppressLint("MissingPermission")
    public void startVibrate(long time) {
        // The vibrator is fetched once and cached; VibrationEffect is used on API 26 and later,
        // the older call before that.
        if (null == vibrator) {
            vibrator = (Vibrator) viewGroup.getContext().getSystemService(viewGroup.getContext().VIBRATOR_SERVICE);
        }
        if (null != vibrator) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(time);
            }
        }

    }

    private void handleOnMoveEvent(MotionEvent event){
        startVibrate(VIBRATE_TIME);
        if (mInteractiveListener!=null){
            mInteractiveListener.onMove(viewGroup,event);
        }
    }
    private void init(){
        paint.setColor(PATH_COLOR);
        // The 3dp stroke width is converted to pixels for this device.
        paint.setStrokeWidth(DensityUtils.dp2px(viewGroup.getContext(),3.0f));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        viewGroup.setOnTouchListener(this);
        viewConfiguration = ViewConfiguration.get(viewGroup.getContext());
        // A hardware layer for the host, on which the mask and path are redrawn while the finger
        // moves.
        viewGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When drawing is off, touches are not consumed and pass to the group's normal handling.
        if (!drawTouch){
            return false;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                // Starts a new contour; the path is not cleared here, so earlier strokes remain
                // until reset.
                path.moveTo(startX,startY);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startX == -1 && startY == -1){
                    return false;
                }
                dX += Math.abs(touchX - startX);
                dY += Math.abs(touchY - startY);
                // Points are added only after the slop is exceeded, so the first line runs from
                // the down point straight to the current point.
                if (dX > viewConfiguration.getScaledTouchSlop() || dY > viewConfiguration.getScaledTouchSlop()){
                    path.lineTo(touchX,touchY);
                    startDrawPath = true;
                    if (mLayerCoverListener!=null){
                        mLayerCoverListener.onCover();
                    }
                }

                startX = touchX;
                startY = touchY;
                // The first move after addChild is armed adds the layer once. If a layer already
                // exists, that move neither adds nor invalidates.
                if (addChild){
                    addChild = false;
                    if (drawTouchlayer == null) {
                        drawTouchlayer = new DrawTouchLayer(viewGroup.getContext());
                        // The index argument is FILL_PARENT, whose value -1 tells addView to
                        // append, so the layer sits above the other children.
                        viewGroup.addView(drawTouchlayer, ViewGroup.LayoutParams.FILL_PARENT, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                    }
                } else if (null != drawTouchlayer){
                    drawTouchlayer.invalidate();
                }else{
                    viewGroup.invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Decided from the totals of the whole stroke, not only this event.
                if (dX > viewConfiguration.getScaledTouchSlop() || dY > viewConfiguration.getScaledTouchSlop()){//滑动后抬手事件
                    handleOnMoveEvent(event);
                }else{//点击事件
                    if (mInteractiveListener!=null){
                        mInteractiveListener.onClick(viewGroup,false,event);
                    }
                }
                return true;
        }

        return false;
    }
    private DrawTouchLayer drawTouchlayer;
    public class DrawTouchLayer extends View{


        public DrawTouchLayer(Context context) {
            super(context);
            // The layer covers the host, so it sends its own touches to the same delegate.
            setOnTouchListener(DrawTouchDelegate.this);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            DrawTouchDelegate.this.dispatchDraw(canvas);
        }



    }

    public interface  LayerCoverListener{
        void onCover();
    }
    public void setLayerCoverListener(LayerCoverListener listener){
        this.mLayerCoverListener = listener;
    }

    public void dispatchDraw(Canvas canvas){
        // Nothing is drawn until the slop is exceeded; then the mask fills the canvas and the path
        // is drawn over it.
        if (startDrawPath){
            canvas.drawColor(MASK_COLOR);
            canvas.drawPath(path,paint);
        }
    }

    /**
     * startX/startY and drawTouch are left unchanged, so drawing stays on for the next stroke.
     */
    public void reset(){
        if (null != path){
            path.reset();
        }


        if (null != drawTouchlayer){
        drawTouchlayer.invalidate();
        }else if (null != viewGroup){
        viewGroup.invalidate();
        }

        startDrawPath = false;
        dX = 0;
        dY = 0;
    }



    /**
     * When a stroke was drawn, it is reported as a move with a null event, so listeners must
     * accept null. drawTouch is set directly here, so the layer stays attached.
     */
    public boolean checkTouchMoveState() {
        if (startDrawPath) {
            handleOnMoveEvent(null);
            startDrawPath = false;
            drawTouch = false;
            return true;
        }
        return false;

    }

    public void setDrawTouch(boolean drawTouch) {
        this.drawTouch = drawTouch;
        // Requires a fresh ACTION_DOWN before the next move is drawn; turning drawing off also
        // removes the layer.
        startX = -1;
        startY = -1;
        if (!drawTouch){
            if (null != drawTouchlayer){
                viewGroup.removeView(drawTouchlayer);
                drawTouchlayer = null;
            }
        }

    }

    public void setPaintColor(int pathColor) {
        paint.setColor(pathColor);
    }

    /**
     * Raw pixels, unlike the dp conversion in init.
     */
    public void setPaintStrokeWidth(int strokeWidth){
        paint.setStrokeWidth(strokeWidth);
    }
}
