/*
 * Stand-in for the peer connection types of the WebRTC engine's fork (org.webrtc here; no registry
 * serves it): the connection configuration and the ICE gathering states that the signaling code
 * reads. No peer connection is made here.
 */
package org.webrtc;

import java.util.List;

public class PeerConnection {

    public enum IceGatheringState {
        NEW,
        GATHERING,
        COMPLETE
    }

    public enum ContinualGatheringPolicy {
        GATHER_ONCE,
        GATHER_CONTINUALLY
    }

    public enum SdpSemantics {
        PLAN_B,
        UNIFIED_PLAN
    }

    public static class IceServer {
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public boolean enableDtlsSrtp;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }
}
