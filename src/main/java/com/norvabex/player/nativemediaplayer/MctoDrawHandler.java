/*
 * Moves surface lifecycle events onto the thread of the looper passed in and forwards each to
 * native code together with the view handle. SurfaceCreate, SurfaceChanged and SurfaceDestroy pack
 * the event into a message; handleMessage hands it to HandleMessage, which switches on the message
 * code and calls the matching native method. Set the handle with SetNativeViewHandler before
 * events arrive, because each branch passes whatever value it holds at that moment.
 */
package com.norvabex.player.nativemediaplayer;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Choreographer;
import android.view.SurfaceHolder;

public class MctoDrawHandler extends Handler {
    /**
     * Volatile because SetNativeViewHandler may set it on any thread while the looper thread reads
     * it.
     */
    private volatile long native_view_handle_ = 0;
    @TargetApi(16)
    public class FrameCallback implements Choreographer.FrameCallback{
        private FrameCallback() {
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            // Runs the destroyed branch directly on the thread that delivers the frame, bypassing
            // the message queue.
            Message msg = new Message();
            msg.what = MctoDrawHandler.Msg_SurfaceDestroyed;
            HandleMessage(msg);
        }
    }

    private FrameCallback frameCallback = new FrameCallback();
    public static final int Msg_SurfaceCreated = 0;
    public static final int Msg_SurfaceDestroyed = 1;
    public static final int Msg_SurfaceChanged = 2;
    public static final int Msg_ = 100;

    public MctoDrawHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        HandleMessage(msg);
    }

    /**
     * Public, so a caller can also dispatch a message synchronously on its own thread; any code
     * other than the three Msg_ values throws IllegalStateException.
     */
    public void HandleMessage(Message msg) {
        switch (msg.what) {
            case MctoDrawHandler.Msg_SurfaceCreated: {
                SurfaceHolder holder = (SurfaceHolder) msg.obj;
                NativeSurfaceCreated(native_view_handle_, holder);
                break;
            }
            case MctoDrawHandler.Msg_SurfaceDestroyed: {
                NativeSurfaceDestroyed(native_view_handle_);
                break;
            }
            case MctoDrawHandler.Msg_SurfaceChanged: {
                int surface_width_ = msg.arg1;
                int surface_height_ = msg.arg2;
                StringBuilder builder = new StringBuilder();
                builder.append("MctoDrawHandler.Msg_SurfaceChanged:").append(surface_width_).append(",").append(surface_height_);
                NativeSurfaceChanged(native_view_handle_, surface_width_, surface_height_);
                break;
            }
            default:
                throw new IllegalStateException("Unexpected value: " + msg.what);
        }
    }

    public void SetNativeViewHandler(long handler){
        native_view_handle_ = handler;
    }

    /**
     * The holder travels in obj and is cast back in the Msg_SurfaceCreated branch.
     */
    public void SurfaceCreate(SurfaceHolder holder) {
        Message msg = obtainMessage();
        msg.what = Msg_SurfaceCreated;
        msg.obj = holder;
        sendMessage(msg);
    }

    public void SurfaceDestroy() {
        Message msg = obtainMessage();
        msg.what = Msg_SurfaceDestroyed;
        sendMessage(msg);
    }

    /**
     * Width goes in arg1 and height in arg2, matching what the Msg_SurfaceChanged branch reads.
     */
    public void SurfaceChanged(int width, int height, int format) {
        Message msg = obtainMessage();
        msg.what = Msg_SurfaceChanged;
        msg.arg1 = width;
        msg.arg2 = height;
        sendMessage(msg);
    }

    private native void NativeSurfaceCreated( long handle, SurfaceHolder holder);
    private native void NativeSurfaceChanged( long handle, int width, int height);
    private native void NativeSurfaceDestroyed(long handle);

    private native void NativeDrawFrame(long handle);
    private native void NativeSleep(long handle);
    private native void NativeWakeup(long handle);
}
