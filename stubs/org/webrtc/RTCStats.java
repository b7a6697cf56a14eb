/*
 * Stand-in for one entry of a statistics report of the WebRTC engine that the app ships under
 * org.webrtc (the engine is not served and does not run on the JVM): its type, such as
 * "outbound-rtp" or "codec", and its members by name.
 */
package org.webrtc;

import java.util.Map;

public class RTCStats {
    private final String type;
    private final Map<String, Object> members;

    public RTCStats(String type, Map<String, Object> members) {
        this.type = type;
        this.members = members;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getMembers() {
        return members;
    }
}
