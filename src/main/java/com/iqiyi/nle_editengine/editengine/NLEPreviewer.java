/*
 * Wraps a native previewer handle. Each public method locks on the instance and passes the handle
 * to one native method, so calls run one at a time and cannot overlap release. Listener objects
 * never go to native code directly. They are registered with the bridge, and the int id it returns
 * is passed instead. After release the bridge is null, so getFramePicture and setPreviewerListener
 * would throw NullPointerException before reaching native code.
 */
package com.iqiyi.nle_editengine.editengine;

import tv.BubbleController;
import tv.FrameGetterListener;

public class NLEPreviewer {

    public NLEPreviewer(long native_handle, NLEEditEngineListenerBridge listener_bridge)
    {
        this.handle = native_handle;
        this.listenerBridge = listener_bridge;
    }

    /**
     * The window object is passed to native code unchanged, with no type check in Java.
     */
    public void setWindow(Object window)
    {
        synchronized (NLEPreviewer.this)
        {
            native_SetWindow(handle, window);
        }
    }

    /**
     * The start time and both audio flags go straight to native code.
     */
    public void start(int time, boolean render_audio, boolean audio_only)
    {
        synchronized (NLEPreviewer.this)
        {
            native_Start(handle, time, render_audio, audio_only);
        }
    }

    public void stop()
    {
        synchronized (NLEPreviewer.this)
        {
            native_Stop(handle);
        }
    }

    public void endFastSeek(boolean restore_state)
    {
        synchronized (NLEPreviewer.this)
        {
            native_EndFastSeek(handle, restore_state);
        }
    }

    public void seek(int time)
    {
        synchronized (NLEPreviewer.this)
        {
            native_Seek(handle, time);
        }
    }

    public void beginFastSeek()
    {
        synchronized (NLEPreviewer.this)
        {
            native_BeginFastSeek(handle);
        }
    }

    /**
     * Registers the listener with the bridge on every call, so each request adds a new bridge
     * entry. The native code gets the id rather than the listener object. The int result is
     * whatever the native call returns.
     */
    public int getFramePicture(
            int time,
            boolean display_window,
            int width, int height,
            int wantFormat,
            EditEngine_Enum.VideoPictureType type,
            FrameGetterListener listener
    )
    {
        synchronized (NLEPreviewer.this)
        {
            int id = listenerBridge.AddListener(listener);
            return native_GetFramePicture(
                    handle,
                    time,
                    display_window,
                    width, height,
                    wantFormat, type, id
            );
        }
    }

    /**
     * The token is passed to native code unchanged.
     */
    public void cancelGetFramePicture(int token)
    {
        synchronized (NLEPreviewer.this)
        {
            native_CancelGetFramePicture(handle, token);
        }
    }

    public int getTime()
    {
        synchronized (NLEPreviewer.this)
        {
            return native_GetTime(handle);
        }
    }

    public int getDuration()
    {
        synchronized (NLEPreviewer.this)
        {
            return native_GetDuration(handle);
        }
    }

    /**
     * Each call registers the listener again and hands the new id to native code. Nothing shown
     * removes the earlier registration.
     */
    public void setPreviewerListener(BubbleController listener)
    {
        synchronized (NLEPreviewer.this)
        {
            int id = listenerBridge.AddListener(listener);
            native_SetPreviewerListener(handle, id);
        }
    }

    public void setHWDecode(boolean hw_decode)
    {
        synchronized (NLEPreviewer.this)
        {
            native_SetHWDecode(handle, hw_decode);
        }
    }

    public void release()
    {
        synchronized (NLEPreviewer.this)
        {
         // Detaching with id 0 has to happen before the handle is zeroed, because this call still
         // needs the live handle.
         native_SetPreviewerListener(handle,0);
         handle = 0;
         listenerBridge = null;
        }
    }

    /**
     * Public and mutable. It is 0 after release, and the methods above pass it to native code
     * without checking.
     */
    public long handle;
    public NLEEditEngineListenerBridge listenerBridge;

    private native void native_ClearPreviewer(long handle);
    private native void native_SetWindow(long handle, Object window);
    private native void native_Start(long handle, int time, boolean render_audio, boolean audio_only);
    private native void native_Stop(long handle);
    private native void native_Stop(long handle, boolean release_player);
    private native void native_EndFastSeek(long handle, boolean restore_state);
    private native void native_Seek(long handle, int time);
    private native void native_BeginFastSeek(long handle);
    private native int native_GetFramePicture(long handle, int time, boolean display_window, int width, int height, int wantFormat, EditEngine_Enum.VideoPictureType type, int listener_id);
    private native int native_GetFramePictureList(long handle, int[] timeList, int width, int height, int format, boolean displayWindow, EditEngine_Enum.VideoPictureType type, int listener_id);
    private native void native_CancelGetFramePicture(long handle, int token);
    private native int native_GetTime(long handle);
    private native int native_GetDuration(long handle);
    private native void native_SetLoop(long handle, boolean loop);
    private native void native_Pause(long handle);
    private native void native_Resume(long handle);
    private native void native_Replay(long handle);
    private native void native_ConfigPreviewerMode(long handle, EditEngine_Enum.PreviewerMode mode);
    private native void native_SetPlayRegion(long handle, int start, int duration);
    private native void native_SetEnableWaiting(long handle, boolean enableWaiting);
    private native void native_SetCacheDuration(long handle, int cache_duration);
    private native void native_ConfigInvalidateMode(long handle, boolean queue);
    private native void native_SetPreviewerListener(long handle,int listener_id);
    private native void native_Invalidate(long handle);
    private native void native_SetWindowClearColor(long handle, float r, float g, float b);
    private native void native_SetHWDecode(long handle,boolean hw_decode);
    private native void native_InterruptSound(long handle,boolean is_interrupt);
}
