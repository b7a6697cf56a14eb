/*
 * Keeps a native engine handle and a listener bridge for media processing and video reversal,
 * which are done in the declared native methods that each take the handle. release zeroes both
 * fields under the instance lock.
 */
package com.iqiyi.nle_editengine.editengine;

public class NLEMediaPreprocessor {

    public NLEMediaPreprocessor(long native_handle, NLEEditEngineListenerBridge listener_bridge)
    {
        this.handle = native_handle;
        this.listenerBridge = listener_bridge;
    }

    /**
     * After this the handle field is 0, so any later use of it passes 0 to native code rather than
     * the old handle.
     */
    public void release()
    {
        synchronized (NLEMediaPreprocessor.this)
        {
            handle = 0;
            listenerBridge = null;
        }
    }

    public long handle;
    public NLEEditEngineListenerBridge listenerBridge;

    private native void native_Process(
            long handle,
            String[] mediaPaths,
            int transition_duration,
            String params_path,
            int params_id,
            int splitPart,
            EditEngine_Struct.ReverseVideoParams params
    );
    private native void native_StopProcessor(long handle);

    private native void native_ReverseVideo(
            long handle,
            String source_path,
            String target_path,
            int taskID,
            EditEngine_Struct.ReverseVideoParams params
    );
    private native void native_StopReverseVideo(long handle);
}
