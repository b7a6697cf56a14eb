/*
 * Wraps a TouchGestureTracker, registers itself as the tracker's callback target and relays each
 * tracker callback to an optional TrackerCallbacks listener, passing the adapter itself. It turns
 * the tracker's start and current coordinate arrays into a two-finger scale ratio and an averaged
 * translation. Touch events, reset, syncStart and init go straight through to the tracker, which
 * holds all gesture state.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 多手指手势适配器：转发 TouchGestureTracker 的回调并计算缩放与位移
 */

public class GestureTrackerAdapter implements TouchGestureTracker.GestureCallbacks {
    public final TouchGestureTracker detector;
    /**
     * Null until setListener is called. Every relay method checks for null, so without a listener
     * events are dropped.
     */
    public TrackerCallbacks listener = null;

    public GestureTrackerAdapter(TouchGestureTracker detector) {
        this.detector = detector;
        // Replaces any listener already set on the tracker, so a tracker reports to one adapter
        // only.
        this.detector.setListener(this);
    }

    @Override
    public void onStart(TouchGestureTracker d) {
        if (this.listener != null) {
            this.listener.onStart(this);
        }

    }

    @Override
    public void onDragStart(TouchGestureTracker d) {
        if (this.listener != null) {
            this.listener.onDragEnd(this);
        }

    }

    @Override
    public void onDrag(TouchGestureTracker d) {
        if (this.listener != null) {
            this.listener.onLongPress(this);
        }

    }

    @Override
    public void onSingleTap(TouchGestureTracker d) {
        if (this.listener != null) {
            this.listener.onDragStart(this);
        }

    }

    @Override
    public void onDoubleTap2(TouchGestureTracker d) {
        if (this.listener != null) {
            this.listener.onDrag(this);
        }

    }

    @Override
    public void onDragEnd(TouchGestureTracker d) {
        if (this.listener != null) {
            this.listener.onSingleTap(this);
        }

    }

    @Override
    public void onLongPress2(TouchGestureTracker d) {
        if (this.listener != null) {
            this.listener.onDoubleTap(this);
        }

    }

    //前 count 个元素的平均值
    public final float average(float[] array, int count) {
        // Null gives 0. The loop stops at the array length, but the sum is divided by count: {10,
        // 30} with count 2 gives 20, and count 0 gives 0.
        if (array == null) {
            return 0.0F;
        } else {
            float sum = 0.0F;

            for (int i = 0; i < count && i < array.length; ++i) {
                sum += array[i];
            }

            return count > 0 ? sum / (float) count : 0.0F;
        }
    }

    //如果单点触屏则用不到缩放
    public float getScale() {
        if (this.detector.getPointerCount() < 2) {
            return 1.0F;
        }

        //## 手指2 数值减去 手指1 数值，得到起始时两指的坐标差
        float startDeltaX = this.detector.getStartX()[1] - this.detector.getStartX()[0];
        float startDeltaY = this.detector.getStartY()[1] - this.detector.getStartY()[0];
        //## 手指2 数值减去 手指1 数值，得到当前两指的坐标差
        float deltaX = this.detector.getCurrentX()[1] - this.detector.getCurrentX()[0];
        float deltaY = this.detector.getCurrentY()[1] - this.detector.getCurrentY()[0];
        //## 计算两指距离（三角形斜边长度）之比
        float startLength = (float) Math.hypot(startDeltaX, startDeltaY);
        // Ratio of the current finger distance to the start distance. A start offset of (30, 40)
        // is 50 apart and a current offset of (60, 80) is 100 apart, giving a scale of 2.
        return (float) Math.hypot(deltaX, deltaY) / startLength;
    }

    //手指当前X坐标的平均值与起始X坐标的平均值之差
    public float getDeltaX() {
        // Both averages use the same pointer count, so this is the shift between centroids of the
        // same fingers. One finger moving from x 100 to 130 gives 30; no fingers gives 0.
        return this.average(this.detector.getCurrentX(), this.detector.getPointerCount()) - this.average(this.detector.getStartX(), this.detector.getPointerCount());
    }

    //手指当前Y坐标的平均值与起始Y坐标的平均值之差
    public float getDeltaY() {
        return this.average(this.detector.getCurrentY(), this.detector.getPointerCount()) - this.average(this.detector.getStartY(), this.detector.getPointerCount());
    }

    //构造对象的入口
    public static GestureTrackerAdapter create() {
        // The constructor wires the new adapter in as the tracker's listener.
        return new GestureTrackerAdapter(TouchGestureTracker.create());
    }

    public float getAverageCurrentX() {
        // Averages the start X coordinates over the tracked pointer count, through
        // averageCurrentX.
        return this.averageCurrentX(this.detector.getPointerCount());
    }

    //起始X坐标的平均值
    public float averageCurrentX(int count) {
        return this.average(this.detector.getStartX(), count);
    }

    public float getAverageCurrentY() {
        // Averages the start Y coordinates over the tracked pointer count.
        return this.averageCurrentY(this.detector.getPointerCount());
    }

    //起始Y坐标的平均值
    public float averageCurrentY(int count) {
        return this.average(this.detector.getStartY(), count);
    }

    //触屏事件分发
    public boolean onTouchEvent(MotionEvent event) {
        return this.detector.onTouchEvent(event);
    }

    //重置手势状态
    public void reset() {
        this.detector.reset();
    }

    //拖拽中时把当前坐标设为新的起点
    public void syncStart() {
        // Has no effect unless a drag is in progress.
        this.detector.syncStart();
    }

    //系统手势上下文传递
    public void init(Context context) {
        // With a null context the tracker builds no GestureDetector, and single tap, double tap
        // and long press are then never reported.
        this.detector.init(context);
    }


    //设置手势事件监听器
    public void setListener(TrackerCallbacks listener) {
        this.listener = listener;
    }

    public interface TrackerCallbacks {
        void onStart(GestureTrackerAdapter adapter);

        void onDrag(GestureTrackerAdapter adapter);

        void onSingleTap(GestureTrackerAdapter adapter);

        void onDoubleTap(GestureTrackerAdapter adapter);

        void onLongPress(GestureTrackerAdapter adapter);

        void onDragEnd(GestureTrackerAdapter adapter);

        void onDragStart(GestureTrackerAdapter adapter);
    }
}
