/*
 * Passes every MediaDrm event straight to a native method together with the id fixed at
 * construction.
 */
package com.norvabex.player.nativemediaplayer.internal;

import android.annotation.TargetApi;
import android.media.MediaDrm;

/**
 * MediaDrm and its event listener interface exist from API level 18.
 */
@TargetApi(18)
public class MctoMediaDrmOnEventListener implements MediaDrm.OnEventListener {

    private final long m_id;


    public MctoMediaDrmOnEventListener(long id) {
        m_id = id;
    }

    @Override
    public void onEvent(MediaDrm mediaDrm, byte[] sessionId, int event, int extra, byte[] data) {
        _onEvent(mediaDrm, sessionId, event, extra, data, m_id);
    }

    native public void _onEvent(MediaDrm mediaDrm, byte[] sessionId, int event, int extra, byte[] data, long id);

}
