/*
 * Wraps one native encoder, held as nativePtr, that encodes to the file at videoPath with the
 * given MediaInfo. encode registers its progress listener in the shared bridge and passes the id
 * to native code, and every method locks the encoder object.
 */
package com.iqiyi.nle_editengine.editengine;

import tv.AppConfigManager;

/**
 * 编码类
 */
public class NLEEncoder {
    public long nativePtr = 0;
    public NLEEditEngineListenerBridge listenerBridge;

    /**
     * 构造函数
     *
     * @param nativePtr native 对象指针
     */
    public NLEEncoder(long nativePtr, NLEEditEngineListenerBridge listenerBridge) {
        this.nativePtr = nativePtr;
        this.listenerBridge = listenerBridge;
    }

    /**
     * 是否使用硬解码
     *
     * @param use 是否使用
     */
    public void setHWDecode(final boolean use) {
        synchronized (this) {
            native_SetHWDecode(nativePtr, use);
        }
    }

    /**
     * 生成编码视频
     *
     * @param videoPath      保存编码视频的路径
     * @param param          编码参数
     * @param progressListener 编码视频监听器
     * @return 成功与否
     */
    public boolean encode(final String videoPath, final EditEngine_Struct.MediaInfo param, AppConfigManager progressListener) {
        synchronized (this) {
            // A null listener gets id 0, and a non-null one gets a new bridge entry on each call.
            // Because stop also locks this object, a stop call waits until native_Encode returns.
            final int UI_id = listenerBridge.AddListener(progressListener);
            return native_Encode(nativePtr, videoPath, param, UI_id);
        }
    }

    /**
     * 停止
     */
    public void stop() {
        synchronized (this) {
            native_Stop(nativePtr);
        }
    }

    /**
     * 释放
     */
    public void dispose() {
        // Neither stops nor frees the native encoder. Later calls pass pointer 0, and encode
        // throws NullPointerException on the null bridge.
        synchronized (this) {
            nativePtr = 0;
            this.listenerBridge = null;
        }
    }

    private native void native_SetHWDecode(long nativePtr, boolean use);

    private native void native_Save(long nativePtr);

    private native boolean native_Restore(long nativePtr, String tmpFolder, int UI_id);

    private native boolean native_Encode(long nativePtr, String videoPath, EditEngine_Struct.MediaInfo param, int UI_id);

    private native void native_Stop(long nativePtr);
}
