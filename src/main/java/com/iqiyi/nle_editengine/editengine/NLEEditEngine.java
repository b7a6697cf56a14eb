/*
 * Java wrapper around a native edit engine, addressed by the long handle passed to the
 * constructor. initialize registers the error listener with the shared NLEGlobal.listenerBridge,
 * passes the returned listener id to native init, then asks the engine for five sub-component
 * handles and wraps each in a Java object that shares that bridge. uninitialize releases the
 * wrappers first, then the native engine, and clears every reference. Getters return null before
 * initialize and after uninitialize, and setMediaInfo forwards to native code using the current
 * handle.
 */
package com.iqiyi.nle_editengine.editengine;

import tv.NLEErrorHandler;

public class NLEEditEngine {

    public long engineHandle;


    public NLEEditEngineListenerBridge listenerBridge;
    public NLEProjector projector;
    public NLEEncoder encoder;
    public NLEPreviewer previewer;
    public NLEEditor editor;
    public NLEMediaPreprocessor mediaPreprocessor;

    public NLEEditEngine(long engineHandle) {
        this.engineHandle = engineHandle;
    }

    public void initialize(NLEErrorHandler listener, EditEngine_Struct.MediaInfo mediaInfo,
                           EditEngine_Struct.PingbackInfo pingbackInfo) {
        // 注册监听器
        listenerBridge = NLEGlobal.listenerBridge;
        // Native init receives only this integer id, not the listener object itself.
        int listenerID = listenerBridge.AddListener(listener);
        // native引擎初始化
        native_Initialize(engineHandle, listenerID, mediaInfo, pingbackInfo);

        // The sub-component handles are fetched only after native_Initialize has run on this
        // engine handle.
        long projectorHandle = native_GetProjector(engineHandle);
        long encoderHandle = native_GetEncoder(engineHandle);
        long previewerHandle = native_GetPreviewer(engineHandle);
        long editorHandle = native_GetEditor(engineHandle);
        long mediaProcessorHandle = native_GetMediaPreprocessor(engineHandle);

        projector = new NLEProjector(projectorHandle, listenerBridge);
        encoder = new NLEEncoder(encoderHandle, listenerBridge);
        previewer = new NLEPreviewer(previewerHandle, listenerBridge);
        editor = new NLEEditor(editorHandle, listenerBridge);
        mediaPreprocessor = new NLEMediaPreprocessor(mediaProcessorHandle, listenerBridge);
    }

    public void uninitialize() {
        // Wrappers are released while the engine handle is still initialized. Calling this before
        // initialize, or a second time, throws NullPointerException because these fields are null.
        projector.release();
        encoder.dispose();
        previewer.release();
        editor.dispose();
        mediaPreprocessor.release();

        native_Uninitialize(engineHandle);


        projector = null;
        encoder = null;
        previewer = null;
        editor = null;
        mediaPreprocessor = null;

        listenerBridge = null;
    }

    public long getEngineHandle() {
        return engineHandle;
    }

    /**
     * Changing the handle does not rebuild the sub-component wrappers, which still hold the
     * handles they were given at initialize.
     */
    public void setEngineHandle(long engineHandle) {
        this.engineHandle = engineHandle;
    }

    private native long native_GetProjector(long handle);

    private native long native_GetEncoder(long handle);

    private native long native_GetPreviewer(long handle);

    private native long native_GetEditor(long handle);

    private native long native_GetMediaPreprocessor(long handle);

    private native void native_Initialize(long handle, int listenerID, EditEngine_Struct.MediaInfo mediaInfo,
                             EditEngine_Struct.PingbackInfo pingbackInfo);

    private native void native_Uninitialize(long handle);

    private native void native_SetMediaInfo(long handle, EditEngine_Struct.MediaInfo mediaInfo);


    public NLEProjector getProjector() {
        return projector;
    }

    public NLEEncoder getEncoder() {
        return encoder;
    }

    public NLEPreviewer getPreviewer() {
        return previewer;
    }

    public NLEEditor getEditor() {
        return editor;
    }

    public void setMediaInfo(EditEngine_Struct.MediaInfo mediaInfo) {
        native_SetMediaInfo(engineHandle, mediaInfo);
    }
}
