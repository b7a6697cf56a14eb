/*
 * Forwards each SurfaceTexture frame-available callback to native code with the native id fixed at
 * construction; the forwarding step is synchronized, so calls made through onFrameAvailable on one
 * listener do not overlap.
 */
package com.iqiyi.nle_editengine.utils;

import android.graphics.SurfaceTexture;

public class NLEOnFrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    private final long m_id;

    public NLEOnFrameAvailableListener(long nativeId) {
        this.m_id = nativeId;
    }

    public native void _onFrameAvailable(SurfaceTexture surfaceTexture, long nativeId);

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        signalNewFrame(surfaceTexture);
    }

    private synchronized void signalNewFrame(SurfaceTexture surfaceTexture) {
        _onFrameAvailable(surfaceTexture, m_id);
    }
}
