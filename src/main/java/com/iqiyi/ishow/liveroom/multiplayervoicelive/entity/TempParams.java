package com.iqiyi.ishow.liveroom.multiplayervoicelive.entity;

import java.io.Serializable;

/**
 * The extra of the apply-for-mic notice: the session and the mic position asked for.
 */
public class TempParams implements Serializable {
    public String sessionId;
    public Object micPosition;

    public TempParams(String sessionId, Object micPosition) {
        this.sessionId = sessionId;
        this.micPosition = micPosition;
    }
}
