/*
 * Forwards each SurfaceTexture frame-available callback to a native method with the id fixed at
 * construction.
 */
package com.norvabex.player.nativemediaplayer.internal;

import android.graphics.SurfaceTexture;

public class ST_FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {

    private final long m_id;

    public ST_FrameAvailableListener(long id) {
        m_id = id;
    }

    /**
     * Synchronized on this listener, so overlapping callbacks reach native code one at a time.
     */
    private synchronized void signalNewFrame(SurfaceTexture obj) {
        _onFrameAvailable(obj, m_id);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

        signalNewFrame(surfaceTexture);
    }

    native public void _onFrameAvailable(SurfaceTexture obj, long id);
}
