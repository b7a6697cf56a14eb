/*
 * Tracks up to two fingers from MotionEvents, keeping each finger's pointer id, start coordinates
 * and current coordinates in parallel two-slot arrays. onTouchEvent passes every event to an
 * optional Android GestureDetector for taps and long presses and updates current coordinates on
 * moves. When a finger goes down or up, it ends the drag, takes the remaining fingers as a new
 * start and restarts the drag if one was running. The tracking flag makes the drag start and end
 * callbacks fire once per transition, and the coordinate getters return the live arrays.
 */
package gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 这是一个 “手势识别 + 拖拽回调控制器” (Gesture Tracking Controller)，最多跟踪两根手指
 */

public class TouchGestureTracker {
    public GestureDetector gestureDetector;//-- 安卓原生手势识别器
    /**
     * Slot i holds the pointer id of the i-th tracked finger, or -1 once reset has emptied it.
     */
    public final int[] pointerIds = new int[2];
    public final float[] startX = new float[2];
    public final float[] startY = new float[2];
    public final float[] currentX = new float[2];
    public final float[] currentY = new float[2];
    /**
     * True between notifyDragStart and notifyDragEnd; it keeps either one from firing twice in a
     * row.
     */
    public boolean tracking;
    /**
     * Number of filled slots, 0 to 2. Only the first pointerCount coordinate slots hold current
     * values.
     */
    public int pointerCount;
    public GestureCallbacks listener = null;

    //-- 创建对象同时重置状态
    public TouchGestureTracker() {
        //reset 就是把它恢复初始状态
        reset();
    }

    //-- 通知 onStart 回调
    public final void notifyStart() {
        if (listener != null) {
            listener.onStart(this);
        }
    }

    //把手指序号映射为事件中的指针索引（跳过正在抬起的手指），不存在时返回 -1
    public final int findActivePointer(MotionEvent event, int index) {
        int count = event.getPointerCount();//--当前事件中的指针数量
        int action = event.getActionMasked();//--当前动作类型
        int actionIndex = event.getActionIndex();//--触发当前动作的指针索引

        // The lifting finger is still in the event, so
        // slots at or after it shift up one index.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && index >= actionIndex) {
            ++index;
        }

        // Three fingers with the first lifting (actionIndex 0): slot 0 maps to index 1 and slot 1
        // to index 2. On the last finger's ACTION_UP, slot 0 maps to 1, which is past the count of
        // 1, so the result is -1.
        return index >= count ? -1 : index;
    }

    //--触屏事件处理
    public boolean onTouchEvent(MotionEvent event) {
        //-- 交给安卓原生手势识别器识别单击、双击、长按
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        int action = event.getActionMasked();

        // ACTION_DOWN and ACTION_UP skip this block and go straight to resampling.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            //-- ACTION_MOVE：坐标更新
            if (action == MotionEvent.ACTION_MOVE) {
                for (int i = 0; i < 2; ++i) {
                    // A slot whose pointer id is not in this event keeps its previous coordinates.
                    int pointerIndex = event.findPointerIndex(this.pointerIds[i]);
                    if (pointerIndex != -1) {
                        this.currentX[i] = event.getX(pointerIndex);
                        this.currentY[i] = event.getY(pointerIndex);
                    }
                }

                //-- 尚未开始拖拽且允许拖拽时，开始拖拽
                if (!this.tracking && this.canDrag()) {
                    // A drag starts on the first move, so a touch down alone never reports a drag
                    // start.
                    this.notifyDragStart();
                }

                //-- 拖拽中，回调 onDrag
                if (this.tracking && listener != null) {
                    this.listener.onDrag(this);
                }

                return true;
            }

            //-- ACTION_CANCEL：取消拖拽
            if (action == MotionEvent.ACTION_CANCEL) {
                // notifyDragEnd must run before reset, because reset clears tracking and the end
                // callback would then be skipped.
                this.notifyDragEnd();//1.回调结束
                this.notifyStart();  //2.回调 onStart
                this.reset();        //3.恢复初始状态
                return true;
            }

            //-- 只继续处理 ACTION_POINTER_DOWN / ACTION_POINTER_UP
            if (action != MotionEvent.ACTION_POINTER_DOWN && action != MotionEvent.ACTION_POINTER_UP) {
                return true;
            }
        }


        //-- 手指按下或抬起：结束当前拖拽并重新采样手指
        boolean wasTracking = this.tracking;
        this.notifyDragEnd();//--如果已开始，则回调结束
        // reset zeroes pointerCount and the ids but leaves the coordinates, which the loop
        // overwrites for each finger it finds.
        this.reset();//--恢复初始状态

        for (int i = 0; i < 2; ++i) {
            int pointerIndex = this.findActivePointer(event, i);
            if (pointerIndex == -1) {//-- 没找到就结束
                break;
            }
            this.pointerIds[i] = event.getPointerId(pointerIndex);//-- 记录指针 ID
            // Start is set equal to current, so the resumed drag begins at zero offset instead of
            // jumping when a finger joins or leaves.
            this.currentX[i] = this.startX[i] = event.getX(pointerIndex);//-- 当前与起始坐标X
            this.currentY[i] = this.startY[i] = event.getY(pointerIndex);//-- 当前与起始坐标Y
            ++this.pointerCount;//-- 计数
        }

        //-- 之前在拖拽且仍有手指，则重新开始拖拽
        if (wasTracking && this.pointerCount > 0) {
            this.notifyDragStart();
        }

        // After the last finger lifts, pointerCount is 0, so no drag restarts and listeners get
        // only onStart.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            this.notifyStart();
        }

        return true;
    }

    //清空手势
    @TargetApi(14)
    public void reset() {
        this.tracking = false;//--默认为 否
        this.pointerCount = 0;//--默认为 0

        //## 将所有指针标识符重置为 -1
        for (int i = 0; i < 2; ++i) {
            this.pointerIds[i] = -1;
        }
    }

    //拖拽中时，把当前坐标设为新的起点并重新开始拖拽
    public void syncStart() {
        if (!this.tracking) {
            return;
        }

        // Ending and then restarting the drag makes the current position the new baseline, with
        // offsets back at zero.
        this.notifyDragEnd();

        for (int i = 0; i < 2; ++i) {
            this.startX[i] = this.currentX[i];
            this.startY[i] = this.currentY[i];
        }

        this.notifyDragStart();
    }

    //拖拽开始
    public final void notifyDragStart() {
        if (!this.tracking) {
            this.tracking = true;
            if (listener != null) {
                listener.onDragStart(this);
            }
        }
    }

    //拖拽结束
    public final void notifyDragEnd() {
        if (this.tracking) {
            this.tracking = false;
            if (listener != null) {
                listener.onDragEnd(this);
            }
        }
    }


    public static GestureCallbacks getListener(TouchGestureTracker callbacks) {
        return callbacks.listener;
    }

    //创建对象的入口
    public static TouchGestureTracker create() {
        return new TouchGestureTracker();
    }

    /**
     * 获取当前指针数量
     */
    public int getPointerCount() {
        return this.pointerCount;
    }

    /**
     * 获取当前指针的X坐标数组
     */
    public float[] getCurrentX() {
        // Returns the internal array itself, as the other coordinate getters do, so later events
        // overwrite what callers hold.
        return this.currentX;
    }

    /**
     * 获取当前指针的Y坐标数组
     */
    public float[] getCurrentY() {
        return this.currentY;
    }

    /**
     * 获取手势开始时的X坐标数组
     */
    public float[] getStartX() {
        return this.startX;
    }

    /**
     * 获取手势开始时的Y坐标数组
     */
    public float[] getStartY() {
        return this.startY;
    }


    ///////////////////////////回调配置////////////////////////
    public void init(Context context) {
        if (context == null) {
            return;
        } else {
            // Uses the application context. Each call replaces the previous detector, and a null
            // context keeps whatever detector was already set.
            this.gestureDetector = new GestureDetector(context.getApplicationContext(), new GestureListener());
        }
    }

    //设置手势回调
    public void setListener(GestureCallbacks listener) {
        this.listener = listener;
    }

    //是否允许开始拖拽
    public boolean canDrag() {
        // The only check before a move starts a drag; here every move may start one.
        return true;
    }

    /**
     * 内部类：手势回调接口
     * 定义各种触摸手势的回调方法
     */
    public interface GestureCallbacks {
        void onStart(TouchGestureTracker tracker);   // 手指抬起或触摸取消时回调
        void onDragStart(TouchGestureTracker tracker);// 拖拽开始
        void onDrag(TouchGestureTracker tracker);    // 拖拽过程
        void onSingleTap(TouchGestureTracker tracker);// 单击
        void onDoubleTap2(TouchGestureTracker tracker);// 双击
        void onDragEnd(TouchGestureTracker tracker); // 拖拽结束
        void onLongPress2(TouchGestureTracker tracker);// 长按
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Reads the listener through the static getListener accessor; a null listener drops
            // the double tap.
            if (TouchGestureTracker.getListener(TouchGestureTracker.this) != null) {
                TouchGestureTracker.getListener(TouchGestureTracker.this).onDoubleTap2(TouchGestureTracker.this);
            }

            return super.onDoubleTap(event);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (TouchGestureTracker.getListener(TouchGestureTracker.this) != null) {
                TouchGestureTracker.getListener(TouchGestureTracker.this).onLongPress2(TouchGestureTracker.this);
            }

            super.onLongPress(event);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (TouchGestureTracker.getListener(TouchGestureTracker.this) != null) {
                TouchGestureTracker.getListener(TouchGestureTracker.this).onSingleTap(TouchGestureTracker.this);
            }

            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY) {
            return super.onFling(event, event2, velocityX, velocityY);
        }
    }
}
